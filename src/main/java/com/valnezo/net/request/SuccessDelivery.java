package com.valnezo.net.request;

class SuccessDelivery implements Runnable {
    final IdentityDispatcher dispatcher;
    final Identity identity;

    SuccessDelivery(IdentityDispatcher dispatcher, Identity identity) {
        this.dispatcher = dispatcher;
        this.identity = identity;
    }

    /** The waiting tasks run as any message runs them: an identity that is no longer valid (its user changed while it was asked for) is asked again. */
    @Override
    public void run() {
        this.dispatcher.handler.identity = identity;
        this.dispatcher.handler.identityRequested = false;
        this.dispatcher.handler.handleMessage(this.dispatcher.handler.obtainMessage(0, null));
    }
}
