/*
 * Serializes a UserProfile's birthdate, gender value and age range to JSON through JsonModel.
 * toJson is the only entry point, and it accepts a null profile.
 */
package com.nornera.android.location.scan;

import com.nornera.android.core.private_.transfer.ChainedException;
import com.nornera.android.core.private_.transfer.JsonModel;
import com.nornera.android.core.profile.UserProfile;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.json.JSONObject;

public class UserBirthInfoPayload extends JsonModel {

    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("MM/dd/yyyy", Locale.ENGLISH);

    @JsonField(name = "birthdate")
    private String birthdate;

    @JsonField(name = "gender")
    private String gender;

    @JsonField(name = "min_age")
    private int minAge;

    @JsonField(name = "max_age")
    private int maxAge;

    /**
     * Records whether a profile was given; unlike the four values above, it carries no JsonField
     * annotation.
     */
    private boolean hasProfile;

    public UserBirthInfoPayload() {
    }

    private UserBirthInfoPayload(UserProfile userProfile) {

        // With a null profile no getter is called, so birthdate and gender stay null and both ages
        // stay 0.
        hasProfile = userProfile != null;

        if (hasProfile) {
            birthdate = userProfile.getFormattedBirthDate();
            gender = userProfile.getGender().getValue();
            minAge = userProfile.getMinAge();
            maxAge = userProfile.getMaxAge();
        }
    }

    public static JSONObject toJson(UserProfile userProfile) throws ChainedException {
        return new UserBirthInfoPayload(userProfile).parseToJSON();
    }
}
