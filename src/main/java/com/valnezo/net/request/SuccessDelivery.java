package com.valnezo.net.request;

class SuccessDelivery implements Runnable {
    final IdentityDispatcher dispatcher;
    final Identity identity;

    SuccessDelivery(IdentityDispatcher dispatcher, Identity identity) {
        this.dispatcher = dispatcher;
        this.identity = identity;
    }

    @Override
    public void run() {
        ((RequestHandler) this.dispatcher.handler).identity = identity;
        this.dispatcher.handler.identityRequested = false;
        for (RequestTask task : ((RequestHandler) this.dispatcher.handler).pending) {
            task.handle(((RequestHandler) this.dispatcher.handler).identity);
        }
        ((RequestHandler) this.dispatcher.handler).pending.clear();
    }
}
