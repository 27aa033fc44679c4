/*
 * Request task that, given the current identity, stamps the event with its open id and saves it in
 * the shared EventStore, recording that store on the owning EventSender.
 */
package com.ixdetec.bqmmsdk.event.analytics;

import com.valnezo.core.callback.ErrorCallback;
import com.valnezo.net.ApiClient;
import com.valnezo.net.request.Identity;
import com.valnezo.net.request.RequestTask;
import com.ixdetec.bqmmsdk.event.EventStore;
import com.ixdetec.sop.api.models.open.forms.BQMMEvent;

class OpenIdFetcher extends RequestTask<ErrorCallback> {
  final EventSender owner;
  final BQMMEvent event;

  OpenIdFetcher(EventSender owner, ErrorCallback callback, BQMMEvent event) {
    super(callback);
    this.owner = owner;
    this.event = event;
  }

  @Override protected void execute(Identity identity, ErrorCallback callback) {
    // The identity passed in must be an ApiClient.OpenIdCredential, or this cast throws.
    String openId = ((ApiClient.OpenIdCredential) identity).openId;
    event.setOpen_id(openId);
    owner.store = EventStore.getInstance();
    owner.store.save(event);
  }
}
