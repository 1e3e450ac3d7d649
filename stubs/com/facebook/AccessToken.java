// Stands in for the Facebook SDK's AccessToken (com.facebook:facebook-login), a sign-in service.
package com.facebook;

public final class AccessToken {

    private final String token;

    public AccessToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
