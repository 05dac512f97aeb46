/*
 * Builds a LocationProfile in two stages. First the base collector fills the common fields from
 * the configured name, supplier, app info and reload policy. Then the app's requested permissions
 * and the subset reported as enabled are added. Permissions must be collected before runtime
 * permissions, because the second step filters the list the first step stores.
 */
package com.nornera.android.location.scan;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.nornera.android.core.log.Logger;
import com.nornera.android.core.private_.transfer.ProfileSupplier;
import com.nornera.android.core.private_.transfer.ReloadPolicy;
import com.nornera.android.core.profile.BaseProfile;
import com.nornera.android.core.profile.BaseProfileCollector;
import com.nornera.android.core.util.AppInfoProvider;
import com.nornera.android.core.util.Validator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;

/**
 * Class for the creation of the {@link LocationProfile}
 */
public class ProfileCollector extends BaseProfileCollector {

    private static final String TAG = Logger.createTag(ProfileCollector.class);

    ProfileCollector(String profileName, ProfileSupplier profileSupplier,
                     AppInfoProvider appInfoProvider, ReloadPolicy reloadPolicy) {
        super(new BaseProfileCollector.Builder<>()
                .withProfileClass(LocationProfile.class)
                .withProfileName(profileName)
                .withProfileSupplier(profileSupplier)
                .withAppInfoProvider(appInfoProvider)
                .withReloadPolicy(reloadPolicy));
    }

    /**
     * Builds a fresh profile on every call by delegating to createProfile.
     */
    @Override
    public BaseProfile getProfile(Context context) {
        return createProfile(context);
    }

    public LocationProfile createProfile(Context context) {
        // The cast relies on the base builder having been given LocationProfile.class as its
        // profile class in the constructor.
        LocationProfile profile = (LocationProfile) super.collectProfile(context);

        collectPermissions(context, profile);
        collectRuntimePermissions(context, profile);

        return profile;
    }

    private void collectPermissions(Context context, LocationProfile profile) {
        // An empty list is set first, so the profile still holds a non-null list when the package
        // lookup fails and the exception is swallowed.
        profile.setPermissions(new ArrayList<String>());
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            // Android leaves requestedPermissions null when the manifest declares no permissions.
            if (packageInfo.requestedPermissions != null) {
                Collections.addAll(profile.getPermissions(), packageInfo.requestedPermissions);
            }
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
        }
    }

    private void collectRuntimePermissions(Context context, LocationProfile profile) {
        // Uses a set, so each permission appears once. Only entries that Validator reports as
        // enabled are kept.
        profile.setRuntimePermissions(new HashSet<String>());
        if (profile.getPermissions() != null) {
            for (String permission : profile.getPermissions()) {
                if (Validator.isPermissionEnabled(context, permission)) {
                    profile.getRuntimePermissions().add(permission);
                }
            }
        }
    }
}
