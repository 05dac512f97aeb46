package com.facebook;

/**
 * Stand-in for Facebook's result callback, under the names the code calls: onSuccess, a() for a
 * cancel, onError.
 */
public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void a();

    void onError(FacebookException error);
}
