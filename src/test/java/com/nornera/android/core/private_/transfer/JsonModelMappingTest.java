package com.nornera.android.core.private_.transfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.location.Location;
import android.location.LocationManager;

import com.nornera.android.location.scan.NetworkLocation;
import com.nornera.android.location.scan.PrivacyConsent;
import com.nornera.android.location.scan.PrivacyConsentRecord;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** C3: JSON model mapping through JsonModel and JsonMapper. */
@RunWith(RobolectricTestRunner.class)
public class JsonModelMappingTest
{
    @Test
    public void privacyConsentRecordRoundTrips() throws Exception
    {
        PrivacyConsent consent = new PrivacyConsent.PrivacyConsentBuilder()
                .withConsentStatus("given")
                .withConsentRequired(true)
                .withLocalOptOut(false)
                .withRemoteOptOut(true)
                .build();

        JSONObject json = new PrivacyConsentRecord(consent).parseToJSON();
        assertEquals("given", json.getString("privacy_consent_status"));
        assertTrue(json.getBoolean("privacy_consent_required"));
        assertFalse(json.getBoolean("local_opt_out"));
        assertTrue(json.getBoolean("remote_opt_out"));

        PrivacyConsent back = new PrivacyConsentRecord(new JSONObject(json.toString())).toPrivacyConsent();
        assertEquals(consent, back);
    }

    @Test
    public void networkLocationReadsAndWritesItsFields() throws Exception
    {
        JSONObject json = new JSONObject()
                .put("latitude", -8.05)
                .put("longitude", -34.9)
                .put("accuracy", 25.5)
                .put("timestamp", 1700000000000L);
        NetworkLocation model = new NetworkLocation();
        model.parseFromJSON(json);

        Location location = model.toLocation();
        assertEquals(LocationManager.NETWORK_PROVIDER, location.getProvider());
        assertEquals(-8.05, location.getLatitude(), 1e-9);
        assertEquals(-34.9, location.getLongitude(), 1e-9);
        assertEquals(25.5f, location.getAccuracy(), 1e-6);
        assertEquals(1700000000000L, location.getTime());

        JSONObject back = model.parseToJSON();
        assertEquals(json.toString(), back.toString());
    }

    public static class RequiredModel extends JsonModel
    {
        @JsonField(name = "id", required = true)
        private long id;
        @JsonField(name = "note")
        private String note;
    }

    @Test
    public void missingRequiredFieldIsReported() throws Exception
    {
        try
        {
            new RequiredModel().parseFromJSON(new JSONObject().put("note", "x"));
            fail("a missing required field must be reported");
        }
        catch (Exception e)
        {
            assertTrue(e instanceof ChainedException);
            assertTrue(e.getMessage().contains("id is required"));
        }
    }
}
