/*
 * Stand-in for Google sign-in's account; none exists on this machine.
 */
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
    public String getIdToken() {
        return null;
    }
}
