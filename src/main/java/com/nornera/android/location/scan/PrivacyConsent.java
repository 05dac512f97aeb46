/*
 * Value object for the user's consent status text plus three flags (local opt-out, remote opt-out,
 * consent required), created through the nested builder. The flags are held as Boolean so that a
 * builder can leave one unset. The getters unbox them, so each flag must be set before its getter
 * is called. equals and hashCode cover all four fields.
 */
package com.nornera.android.location.scan;

import java.util.Objects;

/**
 * Class describing the current state of the user's Privacy Consent.
 */
public class PrivacyConsent {

    private String consentStatus;
    private Boolean localOptOut;
    private Boolean remoteOptOut;
    private Boolean consentRequired;

    /**
     * Copies the builder's current values, so later calls on the same builder do not change this
     * instance.
     */
    public PrivacyConsent(PrivacyConsentBuilder builder) {
        this.consentStatus = builder.consentStatus;
        this.localOptOut = builder.localOptOut;
        this.remoteOptOut = builder.remoteOptOut;
        this.consentRequired = builder.consentRequired;
    }

    public String getConsentStatus() {
        return consentStatus;
    }

    public boolean isLocalOptOut() {
        return localOptOut;
    }

    public boolean isRemoteOptOut() {
        return remoteOptOut;
    }

    public boolean isConsentRequired() {
        return consentRequired;
    }

    /**
     * Builds a {@link PrivacyConsent} object
     */
    public static class PrivacyConsentBuilder {

        /**
         * Each field stays null until its with* method is called. build applies no defaults or
         * checks.
         */
        private String consentStatus;
        private Boolean localOptOut;
        private Boolean remoteOptOut;
        private Boolean consentRequired;

        public PrivacyConsentBuilder withConsentStatus(String consentStatus) {
            this.consentStatus = consentStatus;
            return this;
        }

        /**
         * Takes a primitive, so once this is called the stored flag is never null.
         */
        public PrivacyConsentBuilder withLocalOptOut(boolean localOptOut) {
            this.localOptOut = localOptOut;
            return this;
        }

        public PrivacyConsentBuilder withRemoteOptOut(boolean remoteOptOut) {
            this.remoteOptOut = remoteOptOut;
            return this;
        }

        public PrivacyConsentBuilder withConsentRequired(boolean consentRequired) {
            this.consentRequired = consentRequired;
            return this;
        }

        public PrivacyConsent build() {
            return new PrivacyConsent(this);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        PrivacyConsent that = (PrivacyConsent) o;
        return localOptOut == that.localOptOut && remoteOptOut == that.remoteOptOut &&
                consentRequired == that.consentRequired &&
                Objects.equals(consentStatus, that.consentStatus);
    }

    @Override
    public int hashCode() {
        // Starts from the status hash, or 0 when the status is null, then folds in required, local
        // and remote in that order. For example, a null status with only remoteOptOut true gives
        // 0, 0, 0, then 1.
        int result = consentStatus != null ? consentStatus.hashCode() : 0;
        result = 31 * result + (consentRequired ? 1 : 0);
        result = 31 * result + (localOptOut ? 1 : 0);
        result = 31 * result + (remoteOptOut ? 1 : 0);
        return result;
    }
}
