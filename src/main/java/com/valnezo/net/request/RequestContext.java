/*
 * Hooks a RequestHandler subclass supplies: the base URL prefixed to each path, signing of a
 * request's parameters with an identity, and asynchronous identity fetching.
 */
package com.valnezo.net.request;

import java.security.NoSuchAlgorithmException;
import java.util.Map;

public interface RequestContext {

    String getBaseUrl();

    Map<String, String> signParams(String path, Identity identity, Map<String, String> params) throws NoSuchAlgorithmException;

    void requestIdentity(IdentityCallback callback);
}
