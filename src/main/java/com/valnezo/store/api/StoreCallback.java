package com.valnezo.store.api;

import com.valnezo.core.data.parser.DataParser;
import com.valnezo.core.thread.AsyncCallback;
import com.valnezo.net.request.HttpRequest;
import com.valnezo.store.StoreController;

import java.util.Map;

/**
 * Result of one store request: the parsed data and the time the request took, delivered on the
 * thread the mode names; without a mode, on the main thread.
 */
public abstract class StoreCallback<T> extends AsyncCallback {
    /**
     * Kept between deliver and onSuccess(), whose override takes no arguments. A second deliver
     * before delivery would overwrite them.
     */
    private T data;
    private long cost;

    public StoreCallback() {
        this(ThreadMode.UI);
    }

    public StoreCallback(ThreadMode mode) {
        super(mode);
    }

    public abstract void onSuccess(T data, long cost);

    @Override
    protected void onSuccess() {
        onSuccess(data, cost);
    }

    /**
     * The values are stored before callSuccess, because onSuccess() reads them from the fields.
     */
    final void deliver(T data, long cost) {
        this.data = data;
        this.cost = cost;
        callSuccess();
    }

    /** Sends a GET through the store's request handler; a non-zero code is reported as failure. */
    public static <D> void fetch(String path, Map<String, String> params, final DataParser<D> parser,
                                 final StoreCallback<D> callback) {
        // The cost covers sending, waiting and parsing. Example: sent at 1000 ms and parsed at
        // 1250 ms gives 250.
        final long start = System.currentTimeMillis();
        // The reply is parsed on the response's own thread. The store callback's mode decides
        // where the caller hears.
        StoreController.getApiRequest().get(path, params, new HttpRequest.ResponseCallback<String>(ThreadMode.Current) {
            @Override
            protected void onSuccess(String response) {
                ApiResult<D> result = new ApiResult<>(response, parser);
                // Success needs only code 0; data may still be null.
                if (result.code == 0) {
                    callback.deliver(result.data, System.currentTimeMillis() - start);
                } else {
                    // Text that will not parse arrives here as code -1, with the message possibly
                    // null.
                    callback.callFailure(result.code, result.message);
                }
            }

            @Override
            public void onFailure(int code, String message) {
                callback.callFailure(code, message);
            }
        });
    }
}
