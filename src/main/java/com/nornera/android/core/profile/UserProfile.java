package com.nornera.android.core.profile;

import android.content.Context;

import com.nornera.android.core.private_.transfer.PreferencesStore;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * What the user declared about themselves (birth date, gender, age range), saved by the host app
 * and read back with getSavedProfile.
 */
public class UserProfile
{

    private static final String PREFERENCES = "com.nornera.android.core.profile.UserProfile";

    private static final String KEY = "profile";

    private final Date birthDate;

    private final Gender gender;

    private final int minAge;

    private final int maxAge;

    public UserProfile(Date birthDate, Gender gender, int minAge, int maxAge)
    {
        this.birthDate = birthDate;
        this.gender = gender;
        this.minAge = minAge;
        this.maxAge = maxAge;
    }

    public static UserProfile getSavedProfile(Context context)
    {
        String json = PreferencesStore.getInstance(context).getPreferences(PREFERENCES).getString(KEY);
        if (json == null)
        {
            return null;
        }
        try
        {
            JSONObject object = new JSONObject(json);
            return new UserProfile(object.has("birth_date") ? new Date(object.getLong("birth_date")) : null,
                    Gender.valueOf(object.getString("gender")), object.getInt("min_age"), object.getInt("max_age"));
        }
        catch (JSONException | IllegalArgumentException e)
        {
            return null;
        }
    }

    public void save(Context context) throws JSONException
    {
        JSONObject object = new JSONObject()
                .put("gender", gender.name())
                .put("min_age", minAge)
                .put("max_age", maxAge);
        if (birthDate != null)
        {
            object.put("birth_date", birthDate.getTime());
        }
        PreferencesStore.getInstance(context).getPreferences(PREFERENCES).putString(KEY, object.toString()).commit();
    }

    /**
     * The birth date as MM/dd/yyyy, or null when none was declared.
     */
    public String getFormattedBirthDate()
    {
        return birthDate == null ? null : new SimpleDateFormat("MM/dd/yyyy", Locale.ENGLISH).format(birthDate);
    }

    public Gender getGender()
    {
        return gender;
    }

    public int getMinAge()
    {
        return minAge;
    }

    public int getMaxAge()
    {
        return maxAge;
    }

    public enum Gender
    {
        MALE("male"), FEMALE("female"), UNKNOWN("unknown");

        private final String value;

        Gender(String value)
        {
            this.value = value;
        }

        public String getValue()
        {
            return value;
        }
    }
}
