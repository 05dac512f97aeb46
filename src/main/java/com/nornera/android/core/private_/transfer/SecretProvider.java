package com.nornera.android.core.private_.transfer;

/**
 * Holds the secret that RequestSigner signs requests with.
 */
public interface SecretProvider
{

    String getSecret();
}
