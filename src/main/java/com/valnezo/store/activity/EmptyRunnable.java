/*
 * A Runnable whose run does nothing; it only holds the list activity reference.
 */
package com.valnezo.store.activity;

class EmptyRunnable implements Runnable {
	final DTStorePackageListActivity activity;

	EmptyRunnable(DTStorePackageListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
	}
}
