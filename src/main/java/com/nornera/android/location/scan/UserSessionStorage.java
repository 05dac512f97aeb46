package com.nornera.android.location.scan;

import android.content.Context;

import com.nornera.android.core.AppContext;
import com.nornera.android.core.log.Logger;
import com.nornera.android.core.private_.transfer.ChainedException;
import com.nornera.android.core.private_.transfer.PreferencesStore;
import com.nornera.android.core.private_.transfer.PreferencesStore.PreferencesEditor;

/**
 * Persists the last user session, the last screen session and the first-opening flag in one named
 * preferences store, each under its own key.
 */
public class UserSessionStorage
{

  /*
   * Local storage key for user session info
   */
  private static final String KEY_LAST_USER_SESSION = "KEY_LAST_USER_SESSION";
  private static final String KEY_LAST_SCREEN_SESSION = "KEY_LAST_SCREEN_SESSION";
  private static final String KEY_FIRST_OPENING_REGISTERED = "KEY_FIRST_OPENING_REGISTERED";

  private static final String TAG = Logger.createTag(UserSessionStorage.class);

  public UserSessionStorage(Context context){
    // Sets the shared AppContext that getDatabase reads on every call, so a storage instance is
    // usable only after this runs.
    AppContext.init(context);
  }

  public UserSession getLastUserSession()
  {
    try
    {
      String lastSessionJSON = getDatabase().getString(KEY_LAST_USER_SESSION);
      if (lastSessionJSON != null)
      {
        return UserSessionAdapter.fromJson(lastSessionJSON);
      }
    } catch (ChainedException e)
    {
      // A stored value that cannot be parsed is removed, so later reads return null instead of
      // failing on the same data again.
      clearLastUserSession();
      return null;
    }
    return null;
  }

  /**
   * Saves the last user session in local storage.
   */
  public void saveLastUserSession(UserSession userSession)
  {
    // A null session is ignored and the previously saved value stays in place.
    if (userSession != null)
    {
      try
      {
        String sessionJSON = UserSessionAdapter.toJson(userSession);
        getDatabase().putString(KEY_LAST_USER_SESSION, sessionJSON).apply();
      } catch (ChainedException e)
      {
        // The session could not be serialized; nothing is saved
      }
    }
  }

  /**
   * Remove last user session from storage
   */
  public void clearLastUserSession()
  {
    getDatabase().remove(KEY_LAST_USER_SESSION).apply();
  }

  /**
   * Screen sessions use the same JSON format as user sessions, stored under a separate key.
   */
  public UserSession getLastScreenSession()
  {
    try
    {
      String lastSessionJSON = getDatabase().getString(KEY_LAST_SCREEN_SESSION);
      if (lastSessionJSON != null)
      {
        return UserSessionAdapter.fromJson(lastSessionJSON);
      }
    } catch (ChainedException e)
    {
      clearLastScreenSession();
      return null;
    }
    return null;
  }

  /**
   * Saves the last screen session in local storage.
   */
  public void saveLastScreenSession(UserSession userSession)
  {
    if (userSession != null)
    {
      try
      {
        String sessionJSON = UserSessionAdapter.toJson(userSession);
        getDatabase().putString(KEY_LAST_SCREEN_SESSION, sessionJSON).apply();
      } catch (ChainedException e)
      {
        // The session could not be serialized; nothing is saved
      }
    }
  }

  /**
   * Remove last screen session from storage
   */
  public void clearLastScreenSession()
  {
    getDatabase().remove(KEY_LAST_SCREEN_SESSION).apply();
  }

  public boolean isFirstOpeningRegistered()
  {
    return getDatabase().getBoolean(KEY_FIRST_OPENING_REGISTERED);
  }

  public void setFirstOpeningRegistered(boolean registered)
  {
    getDatabase().putBoolean(KEY_FIRST_OPENING_REGISTERED, registered).apply();
  }

  /**
   * Get user session info database
   */
  private PreferencesEditor getDatabase()
  {
    // The store is reopened by name on each call; changing this name would leave previously saved
    // sessions and flags unreachable.
    return PreferencesStore.getInstance(AppContext.getContext())
        .getPreferences("com.nornera.android.location.usersession.data.local.UserSessionDb");
  }
}
