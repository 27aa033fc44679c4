package com.valnezo.sdk.model;

import com.valnezo.sdk.codec.Codec;

public class TokenInfo {
    public final boolean encrypted;
    public final String secret;
    public final String signature;
    public final int version;

    /**
     * The signature is derived once here; all fields are final, so it never goes stale.
     */
    public TokenInfo(boolean encrypted, String secret, int version) {
        this.signature = Codec.encode(encrypted, secret);
        this.encrypted = encrypted;
        this.secret = secret;
        this.version = version;
    }
}
