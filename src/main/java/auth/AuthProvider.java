/*
 * Starts a third-party sign-in for a named platform and reports the outcome later through the
 * callback.
 */
package auth;

import authresult.AuthResultCallback;

/**
 * Signs the user in through a third-party platform.
 */
public interface AuthProvider {
    void authorize(String platform, AuthResultCallback callback);
}
