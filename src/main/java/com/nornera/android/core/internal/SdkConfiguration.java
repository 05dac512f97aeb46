/*
 * Holds the settings an SDK starts with, assembled by the nested Builder and read through getters.
 * build copies the context, service config, default params and consent into the configuration. The
 * environment module given to the builder stays in the builder only. Unset builder fields stay
 * null, and consent stays false.
 */
package com.nornera.android.core.internal;

import android.content.Context;

import com.nornera.android.core.Module;
import com.nornera.android.location.scan.ServiceConfig;

import java.io.Serializable;
import java.util.Map;

/**
 * What an SDK was started with: its context, service settings, the parameters sent with every
 * request and the user's privacy consent. The builder also takes the module that switches the SDK
 * on, which the configuration does not keep.
 */
public class SdkConfiguration
{

    private final Context context;
    private final ServiceConfig serviceConfig;
    private final Map<String, Serializable> defaultParams;
    private final boolean privacyConsent;

    private SdkConfiguration(Builder builder)
    {
        context = builder.context;
        serviceConfig = builder.serviceConfig;
        // The caller's map is stored without copying, so later changes to it show through
        // getDefaultParams.
        defaultParams = builder.defaultParams;
        privacyConsent = builder.privacyConsent;
    }

    public Context getContext()
    {
        return context;
    }

    public ServiceConfig getServiceConfig()
    {
        return serviceConfig;
    }

    public Map<String, Serializable> getDefaultParams()
    {
        return defaultParams;
    }

    public boolean hasPrivacyConsent()
    {
        return privacyConsent;
    }

    public static class Builder
    {

        private Context context;
        private ServiceConfig serviceConfig;
        private Map<String, Serializable> defaultParams;
        /**
         * Held only by the builder; the SdkConfiguration constructor never reads it.
         */
        private Module<?> environment;
        private boolean privacyConsent;

        /**
         * Stored as given, without turning it into the application Context.
         */
        public Builder context(Context context)
        {
            this.context = context;
            return this;
        }

        public Builder serviceConfig(ServiceConfig serviceConfig)
        {
            this.serviceConfig = serviceConfig;
            return this;
        }

        public Builder defaultParams(Map<String, Serializable> defaultParams)
        {
            this.defaultParams = defaultParams;
            return this;
        }

        public Builder environment(Module<?> environment)
        {
            this.environment = environment;
            return this;
        }

        public Builder privacyConsent(boolean privacyConsent)
        {
            this.privacyConsent = privacyConsent;
            return this;
        }

        /**
         * Makes no checks, so a missing context or service config shows up only when a getter's
         * result is used.
         */
        public SdkConfiguration build()
        {
            return new SdkConfiguration(this);
        }
    }
}
