/*
 * Checks an app's setup against what the location SDK needs. checkDependencies is the hard check:
 * after the SDK-version check it throws ConfigurationException when the stored location key fails
 * client-id validation. checkManifest runs the manifest validation and then only logs warnings for
 * missing optional permissions and for the optional service. The remaining boolean helpers each
 * query a single permission, the boot receiver or the service, so callers can branch on them.
 */
package com.nornera.android.location.scan;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;

import com.nornera.android.core.internal.ConfigurationException;
import com.nornera.android.core.log.DevLogger;
import com.nornera.android.core.util.Validator;
import com.nornera.android.location.NorneRaService;
import com.nornera.android.location.LocationReceiver;

import java.util.List;

public final class LocationDependencyChecks
{

    public static void checkDependencies(Context context) throws ConfigurationException
    {
        Validator.sdkVersion();

        if (!isClientIdValid(context))
        {
            throw new ConfigurationException("You must register your application for ads before using this service");
        }
    }

    public static boolean isClientIdValid(Context context)
    {
        // Reads the key that LocationKeyStore.save stores during initialization of the main
        // module. Before that save, it validates whatever was stored earlier.
        return Validator.clientId(LocationKeyStore.load(context));
    }

    public static boolean hasOptionalService(Context context)
    {
        PackageManager manager = context.getPackageManager();
        Intent serviceIntent = new Intent(context, NorneRaService.class);
        // An explicit intent that names NorneRaService resolves only if the app manifest declares
        // that service, so an empty list means the service is missing.
        List<ResolveInfo> services = manager
                .queryIntentServices(serviceIntent, PackageManager.MATCH_DEFAULT_ONLY);
        return services.size() > 0;
    }

    public static void warnMissingService(Context context)
    {
        if (!hasOptionalService(context))
        {
            DevLogger.w("Missing optional Service: " + NorneRaService.class.getName() +
                    ". It's recommended to include the service in your AndroidManifest file for " +
                    "better performance");
        }
    }

    public static void warnMissingPermissions(Context context)
    {
        if (!hasWifiStatePermission(context))
        {
            DevLogger.w("Missing optional permission: android.permission.ACCESS_WIFI_STATE. " +
                    "It's recommended to include the permission in your AndroidManifest file for " +
                    "better performance");
        }

        if (!hasWifiChangePermission(context))
        {
            DevLogger.w("Missing optional permission: android.permission.CHANGE_WIFI_STATE. " +
                    "It's recommended to include the permission in your AndroidManifest file for " +
                    "better performance");
        }

        // The location-permission warning applies only to releases before Android M (API 23),
        // where permissions are granted at install time.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
        {
            // Warns only when both fine and coarse location are missing, because either one is
            // enough, as in hasLocationPermission.
            if (!Validator.isPermissionEnabled(context, Manifest.permission.ACCESS_FINE_LOCATION) &&
                    !Validator.isPermissionEnabled(context, Manifest.permission.ACCESS_COARSE_LOCATION))
            {
                DevLogger.w("Missing optional permission: android.permission.ACCESS_FINE_LOCATION" +
                        " | android.permission.ACCESS_COARSE_LOCATION. " +
                        "It's recommended to include either permission in your AndroidManifest file for " +
                        "better performance");
            }
        }
    }

    public static boolean isBootReceiverRegistered(Context context)
    {
        return Validator.isReceiverRegistered(context, LocationReceiver.class, Intent.ACTION_BOOT_COMPLETED);
    }

    public static boolean hasWifiStatePermission(Context context)
    {
        return Validator.isPermissionEnabled(context, Manifest.permission.ACCESS_WIFI_STATE);
    }

    public static boolean hasWifiChangePermission(Context context)
    {
        return Validator.isPermissionEnabled(context, Manifest.permission.CHANGE_WIFI_STATE);
    }

    public static boolean hasBootPermission(Context context)
    {
        return Validator.isPermissionEnabled(context, Manifest.permission.RECEIVE_BOOT_COMPLETED);
    }

    public static boolean hasLocationPermission(Context context)
    {
        return (Validator.isPermissionEnabled(context, Manifest.permission.ACCESS_FINE_LOCATION) ||
                Validator.isPermissionEnabled(context, Manifest.permission.ACCESS_COARSE_LOCATION));
    }

    public static void checkManifest(Context context)
    {
        // Manifest validation comes first. The two warn methods that follow only log.
        Validator.manifest(context);
        warnMissingPermissions(context);
        warnMissingService(context);
    }

    public static void checkLibraryDependencies()
    {
        Validator.libraryDependencies();
    }

}
