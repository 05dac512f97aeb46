package com.nornera.android.location.scan;

import com.nornera.android.core.profile.BaseProfile;

import java.util.List;
import java.util.Set;

/**
 * The device and app profile of the location SDK: the base fields with this SDK's version
 * (4.1.1, code 40101, as LocationModules registers it), the permissions the app requests and those
 * granted.
 */
public class LocationProfile extends BaseProfile
{
	private List<String> permissions;
	private Set<String> runtimePermissions;

	public LocationProfile()
	{
		sdkVersion = "4.1.1";
		sdkCode = 40101;
	}

	public List<String> getPermissions()
	{
		return permissions;
	}

	public void setPermissions(List<String> permissions)
	{
		this.permissions = permissions;
	}

	public Set<String> getRuntimePermissions()
	{
		return runtimePermissions;
	}

	public void setRuntimePermissions(Set<String> runtimePermissions)
	{
		this.runtimePermissions = runtimePermissions;
	}
}
