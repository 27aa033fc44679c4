package com.valnezo.store.response.data;

/** An access token and its lifetime in seconds. */
public class TokenData {
    public final String token;
    /**
     * A duration in seconds, not a point in time.
     */
    public final long expiresIn;

    public TokenData(String token, long expiresIn) {
        this.token = token;
        this.expiresIn = expiresIn;
    }
}
