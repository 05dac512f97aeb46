/*
 * Converts a UserSession to and from JSON text through annotated fields named session_id,
 * session_start_time and session_end_time in the JsonModel base. Writing copies the session's id,
 * start and end time into those fields and serializes them. Reading parses the text into a
 * JSONObject, passes it to the base constructor, and builds a new UserSession from the fields.
 */
package com.nornera.android.location.scan;

import com.nornera.android.core.private_.transfer.ChainedException;
import com.nornera.android.core.private_.transfer.JsonModel;
import com.nornera.android.core.private_.transfer.JsonModel.JsonField;

import org.json.JSONException;
import org.json.JSONObject;

public class UserSessionAdapter extends JsonModel
{

  @JsonField(name = "session_id")
  private String sessionId;

  @JsonField(name = "session_start_time")
  private long sessionStartTime;

  @JsonField(name = "session_end_time")
  private long sessionEndTime;

  private UserSessionAdapter(JSONObject jsonObject)
  {
    super(jsonObject);
  }

  private UserSessionAdapter(UserSession userSession)
  {
    this.sessionId = userSession.getSessionId();
    this.sessionStartTime = userSession.getStartTime();
    this.sessionEndTime = userSession.getEndTime();
  }

  public static String toJson(UserSession userSession) throws ChainedException
  {
    return new UserSessionAdapter(userSession).parseToJSON().toString();
  }

  public static UserSession fromJson(String json) throws ChainedException
  {
    try
    {
      return new UserSessionAdapter(new JSONObject(json)).toSession();
    } catch (JSONException e)
    {
      // Malformed JSON text is rethrown as ChainedException, so callers handle one checked
      // exception type for both directions.
      throw new ChainedException("UserSessionAdapter has failed", e);
    }
  }

  private UserSession toSession()
  {
    return new UserSession(sessionId, sessionStartTime, sessionEndTime);
  }
}
