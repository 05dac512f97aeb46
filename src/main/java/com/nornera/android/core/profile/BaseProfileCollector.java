/*
 * Builds a profile object by reflection from the class given to the Builder, then fills its time,
 * app and device fields. Device facts come from a fresh DeviceProfile and ids from Device. The
 * reload policy decides whether the ad id is added. Subclasses pass a configured Builder to the
 * constructor, and each getProfile call collects anew, with nothing cached.
 */
package com.nornera.android.core.profile;

import android.content.Context;
import android.os.Build;

import com.nornera.android.core.private_.transfer.ProfileSupplier;
import com.nornera.android.core.private_.transfer.ReloadPolicy;
import com.nornera.android.core.util.AppInfoProvider;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/**
 * Builds a profile of the configured class and fills the device's and the app's fields. The
 * advertising id is only added while the reload policy allows it.
 */
public abstract class BaseProfileCollector
{

    /**
     * Must have a no-argument constructor. It may be private, because collectProfile makes that
     * constructor accessible.
     */
    private final Class<? extends BaseProfile> profileClass;

    /**
     * Used only in the error message when the profile cannot be instantiated.
     */
    private final String profileName;

    private final ProfileSupplier profileSupplier;

    private final AppInfoProvider appInfoProvider;

    private final ReloadPolicy reloadPolicy;

    /**
     * Copies the builder's values without checking them. withProfileClass must have been called
     * before profiles are collected. The app info provider and the reload policy may stay null: a
     * null provider leaves appId null, and a null policy allows the ad id.
     */
    public BaseProfileCollector(Builder<?> builder)
    {
        profileClass = builder.profileClass;
        profileName = builder.profileName;
        profileSupplier = builder.profileSupplier;
        appInfoProvider = builder.appInfoProvider;
        reloadPolicy = builder.reloadPolicy;
    }

    /**
     * Delegates to collectProfile so that subclasses can override the collection step and still be
     * reached through this entry point.
     */
    public BaseProfile getProfile(Context context)
    {
        return collectProfile(context);
    }

    protected BaseProfile collectProfile(Context context)
    {
        BaseProfile profile;
        try
        {
            // setAccessible lets a non-public constructor be used.
            Constructor<? extends BaseProfile> constructor = profileClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            profile = constructor.newInstance();
        }
        catch (ReflectiveOperationException e)
        {
            // A missing constructor, an abstract class or a constructor that throws all end here,
            // wrapped with the profile name.
            throw new IllegalStateException("Cannot create profile " + profileName, e);
        }
        // A single Calendar reading supplies both timestamp and hour. Separate readings taken just
        // before and just after an hour boundary could disagree.
        Calendar now = Calendar.getInstance();
        profile.timezone = TimeZone.getDefault().getID();
        profile.timestamp = now.getTimeInMillis();
        profile.hour = now.get(Calendar.HOUR_OF_DAY);
        profile.appPackageName = context.getPackageName();
        profile.appId = appInfoProvider != null ? appInfoProvider.getAppId() : null;
        profile.os = "android";
        profile.device = Build.DEVICE;

        // Built anew on every collection, so the SIM, network and connection fields reflect the
        // current state.
        DeviceProfile device = new DeviceProfile(context);
        profile.osVersion = device.getOsVersion();
        profile.model = device.getModel();
        profile.manufacturer = device.getManufacturer();
        profile.densityRatio = device.getDensityRatio();
        profile.simCountryIsoList = device.getSimCountryIsoList();
        profile.netCountryIsoList = device.getNetCountryIsoList();
        // DeviceProfile has already parsed the operator codes to Integer, so leading zeros are
        // lost. For example, the string 05001 becomes 5001 and comes back as "5001".
        profile.simOperatorList = toStrings(device.getSimOperatorList());
        profile.netOperatorList = toStrings(device.getNetOperatorList());
        profile.connection = device.getConnectionType();
        profile.mobileConnectionType = device.getMobileConnectionType();

        // The device id is always recorded, independent of the reload policy.
        profile.ilmId = Device.getDeviceId(context);
        // A missing policy counts as permission. When the policy refuses, madId stays null.
        if (reloadPolicy == null || reloadPolicy.isAdIdAllowed())
        {
            profile.madId = Device.getAdOrDeviceId(context);
        }
        return profile;
    }

    /**
     * Keeps the order of the input. The lists passed in hold only parsed integers, so no element
     * becomes the text "null".
     */
    private static List<String> toStrings(List<Integer> values)
    {
        List<String> strings = new ArrayList<>();
        for (Integer value : values)
        {
            strings.add(String.valueOf(value));
        }
        return strings;
    }

    /**
     * Each fluent setter returns the same builder. T restricts profileClass to subclasses of the
     * chosen profile type. The collector reads these values once in its constructor, so later
     * changes to the builder do not affect an existing collector.
     */
    public static class Builder<T extends BaseProfile>
    {

        private Class<? extends T> profileClass;

        private String profileName;

        private ProfileSupplier profileSupplier;

        private AppInfoProvider appInfoProvider;

        private ReloadPolicy reloadPolicy;

        public Builder<T> withProfileClass(Class<? extends T> profileClass)
        {
            this.profileClass = profileClass;
            return this;
        }

        public Builder<T> withProfileName(String profileName)
        {
            this.profileName = profileName;
            return this;
        }

        public Builder<T> withProfileSupplier(ProfileSupplier profileSupplier)
        {
            this.profileSupplier = profileSupplier;
            return this;
        }

        public Builder<T> withAppInfoProvider(AppInfoProvider appInfoProvider)
        {
            this.appInfoProvider = appInfoProvider;
            return this;
        }

        public Builder<T> withReloadPolicy(ReloadPolicy reloadPolicy)
        {
            this.reloadPolicy = reloadPolicy;
            return this;
        }
    }
}
