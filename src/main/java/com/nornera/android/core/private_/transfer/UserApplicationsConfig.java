package com.nornera.android.core.private_.transfer;

/**
 * Settings of the installed-applications collection; it holds only its defaults, so any two are
 * equal.
 */
public class UserApplicationsConfig
{

    @Override
    public boolean equals(Object o)
    {
        return o instanceof UserApplicationsConfig;
    }

    @Override
    public int hashCode()
    {
        return UserApplicationsConfig.class.hashCode();
    }

    @Override
    public String toString()
    {
        return "UserApplicationsConfig{}";
    }
}
