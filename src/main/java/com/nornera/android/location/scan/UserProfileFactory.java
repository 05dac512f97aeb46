/*
 * Holds the profile settings given to its builder and produces three things on demand: a freshly
 * collected LocationProfile, a Play services status snapshot, and the saved UserProfile when the
 * reload policy allows it. The constructor initialises AppContext from the builder's context.
 * Every later method reads the context back from AppContext instead of keeping its own reference.
 */
package com.nornera.android.location.scan;

import android.content.Context;

import com.nornera.android.core.AppContext;
import com.nornera.android.core.private_.transfer.ProfileSupplier;
import com.nornera.android.core.private_.transfer.ReloadPolicy;
import com.nornera.android.core.profile.UserProfile;
import com.nornera.android.core.util.AppInfoProvider;
import com.nornera.android.core.util.GooglePlayServicesUtils;

public class UserProfileFactory {

    private final String profileName;
    private final ProfileSupplier profileSupplier;
    private final AppInfoProvider appInfoProvider;
    private final ReloadPolicy reloadPolicy;

    public UserProfileFactory(UserProfileFactoryBuilder builder) {
        AppContext.init(builder.context);
        this.profileName = builder.profileName;
        this.profileSupplier = builder.profileSupplier;
        this.appInfoProvider = builder.appInfoProvider;
        this.reloadPolicy = builder.reloadPolicy;
    }

    /**
     * Creates a new ProfileCollector on each call, so every profile is collected afresh with the
     * stored settings.
     */
    public LocationProfile buildProfile() {
        return new ProfileCollector(profileName, profileSupplier, appInfoProvider, reloadPolicy)
                .createProfile(AppContext.getContext());
    }

    /**
     * Queries the four values separately and passes them in the constructor's order: version, ads,
     * location, services.
     */
    public PlayServicesStatus collectDeviceStatus() {
        boolean hasPlayServices = GooglePlayServicesUtils.hasGooglePlayServices(AppContext.getContext());
        boolean hasPlayAds = GooglePlayServicesUtils.hasGooglePlayAds(AppContext.getContext());
        boolean hasPlayLocation = GooglePlayServicesUtils.hasGooglePlayLocation(AppContext.getContext());
        int playServicesVersion = GooglePlayServicesUtils.getGooglePlayServicesVersion(AppContext.getContext());

        return new PlayServicesStatus(playServicesVersion, hasPlayAds, hasPlayLocation, hasPlayServices);
    }

    public UserProfile loadSavedProfile() {
        // Returns null without reading storage when the policy disallows reloading.
        return reloadPolicy.isAllowed() ? UserProfile.getSavedProfile(AppContext.getContext()) : null;
    }

    /**
     * A plain setter chain with no checks; any value that was not set reaches the factory as null.
     */
    public static class UserProfileFactoryBuilder {

        private Context context;
        private String profileName;
        private ProfileSupplier profileSupplier;
        private AppInfoProvider appInfoProvider;
        private ReloadPolicy reloadPolicy;

        /**
         * The context is used only to initialise AppContext in the factory constructor.
         */
        public UserProfileFactoryBuilder withContext(Context context) {
            this.context = context;
            return this;
        }

        public UserProfileFactoryBuilder withProfileName(String profileName) {
            this.profileName = profileName;
            return this;
        }

        public UserProfileFactoryBuilder withProfileSupplier(ProfileSupplier profileSupplier) {
            this.profileSupplier = profileSupplier;
            return this;
        }

        public UserProfileFactoryBuilder withAppInfoProvider(AppInfoProvider appInfoProvider) {
            this.appInfoProvider = appInfoProvider;
            return this;
        }

        public UserProfileFactoryBuilder withReloadPolicy(ReloadPolicy reloadPolicy) {
            this.reloadPolicy = reloadPolicy;
            return this;
        }

        public UserProfileFactory build() {
            return new UserProfileFactory(this);
        }
    }
}
