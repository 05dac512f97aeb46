/*
 * Checks the reflective JSON mapping of models in three ways. A consent record is written to JSON,
 * read back from the JSON text and compared with the original. A model with concrete list and map
 * fields is filled from JSON and written back. A model that lacks a field marked required must
 * fail to parse. The nested model classes declare their fields only through JsonField annotations,
 * so the tests rely on parseFromJSON and parseToJSON finding private fields by those names.
 */
package com.nornera.android.core.private_.transfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.nornera.android.location.scan.PrivacyConsent;
import com.nornera.android.location.scan.PrivacyConsentRecord;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/** JSON model mapping through JsonModel and JsonMapper. */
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

        // The keys checked below are the snake_case names the record writes, not the builder's
        // method names.
        JSONObject json = new PrivacyConsentRecord(consent).parseToJSON();
        assertEquals("given", json.getString("privacy_consent_status"));
        assertTrue(json.getBoolean("privacy_consent_required"));
        assertFalse(json.getBoolean("local_opt_out"));
        assertTrue(json.getBoolean("remote_opt_out"));

        // Reparsing from toString() instead of reusing the JSONObject sends the round trip through
        // text, so every value must survive serialization; the final equality relies on
        // PrivacyConsent's equals.
        PrivacyConsent back = new PrivacyConsentRecord(new JSONObject(json.toString())).toPrivacyConsent();
        assertEquals(consent, back);
    }

    public static class RequiredModel extends JsonModel
    {
        @JsonField(name = "id", required = true)
        private long id;
        @JsonField(name = "note")
        private String note;
    }

    public static class CollectionsModel extends JsonModel
    {
        @JsonField(name = "tags")
        private ArrayList<String> tags;
        /**
         * A map whose values are lists checks that the nested generic element type is followed,
         * not just the outer HashMap.
         */
        @JsonField(name = "groups")
        private HashMap<String, List<String>> groups;
        @JsonField(name = "note")
        private String note;
    }

    @Test
    public void concreteCollectionsAndMapsOfListsAreMapped() throws Exception
    {
        CollectionsModel model = new CollectionsModel();
        model.parseFromJSON(new JSONObject("{\"tags\":[\"a\",\"b\"],\"groups\":{\"g\":[\"x\",\"y\"]},\"note\":\"n\"}"));
        assertEquals(Arrays.asList("a", "b"), model.tags);
        assertEquals(Arrays.asList("x", "y"), model.groups.get("g"));
        assertEquals("n", model.note);
        // Reading index 1 of group "g" checks that writing back keeps the parsed list order, with
        // "y" second.
        assertEquals("y", model.parseToJSON().getJSONObject("groups").getJSONArray("g").getString(1));
    }

    @Test
    public void missingRequiredFieldIsReported() throws Exception
    {
        try
        {
            // Only "note" is present; since a long field defaults to 0 rather than null, the
            // absent "id" can only be caught through the required flag.
            new RequiredModel().parseFromJSON(new JSONObject().put("note", "x"));
            fail("a missing required field must be reported");
        }
        catch (Exception e)
        {
            // Any Exception is caught so its type can be checked here; fail() throws an
            // AssertionError, which is not an Exception, so a parse that succeeds is not
            // swallowed.
            assertTrue(e instanceof ChainedException);
            assertTrue(e.getMessage().contains("id is required"));
        }
    }
}
