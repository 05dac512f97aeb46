/*
 * Carries a PrivacyConsent to and from JSON. One constructor copies a live consent into the
 * annotated fields, and the other hands a JSONObject to the JsonModel constructor to fill them.
 * toPrivacyConsent turns either kind back into a PrivacyConsent.
 */
package com.nornera.android.location.scan;

import com.nornera.android.core.private_.transfer.JsonModel;

import org.json.JSONObject;

/**
 * Privacy Consent model, serializable to and from JSON.
 */
public class PrivacyConsentRecord extends JsonModel {

    @JsonModel.JsonField(name = "privacy_consent_status")
    private String consentStatus;
    @JsonModel.JsonField(name = "privacy_consent_required")
    private boolean consentRequired;
    @JsonModel.JsonField(name = "local_opt_out")
    private boolean localOptOut;
    @JsonModel.JsonField(name = "remote_opt_out")
    private boolean remoteOptOut;

    /**
     * The consent's getters unbox, so every flag must have been set on the builder that made it.
     */
    public PrivacyConsentRecord(PrivacyConsent privacyConsent) {
        this.consentStatus = privacyConsent.getConsentStatus();
        this.consentRequired = privacyConsent.isConsentRequired();
        this.localOptOut = privacyConsent.isLocalOptOut();
        this.remoteOptOut = privacyConsent.isRemoteOptOut();
    }

    public PrivacyConsentRecord(JSONObject privacyConsent) {
        super(privacyConsent);
    }

    /**
     * Sets all four builder values, so none of the three flags in the result is null; only the
     * status can be null.
     */
    public PrivacyConsent toPrivacyConsent() {
        return new PrivacyConsent.PrivacyConsentBuilder().
                withConsentStatus(consentStatus).
                withConsentRequired(consentRequired).
                withLocalOptOut(localOptOut).
                withRemoteOptOut(remoteOptOut).
                build();
    }
}
