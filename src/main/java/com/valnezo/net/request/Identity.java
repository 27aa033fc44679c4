package com.valnezo.net.request;

/** Who the requests are sent for; an invalid identity is dropped and requested again. */
public interface Identity {
    boolean isValid();
}
