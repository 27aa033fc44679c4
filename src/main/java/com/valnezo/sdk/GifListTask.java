/*
 * A Runnable that delivers a keyword list to the owning GifListCallback's listener. It runs on the
 * UI handler.
 */
package com.valnezo.sdk;

import java.util.List;

class GifListTask implements Runnable {

  final GifListCallback owner;
  final List gifs;

  GifListTask(GifListCallback owner, List gifs) {
    this.owner = owner;
    this.gifs = gifs;
  }

  @Override
  public void run() {

    owner.listener.onKeywords(gifs);

  }
}
