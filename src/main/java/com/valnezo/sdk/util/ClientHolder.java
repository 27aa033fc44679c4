package com.valnezo.sdk.util;

/** Base of the helpers that send their requests through one client. */
public class ClientHolder<C> {

    /**
     * Fixed at construction; a holder never swaps its client.
     */
    private final C client;

    public ClientHolder(C client) {
        this.client = client;
    }

    public C getClient() {
        return client;
    }
}
