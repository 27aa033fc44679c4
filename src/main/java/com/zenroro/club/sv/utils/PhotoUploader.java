/*
 * One shared instance posts one multipart request per call through a single AsyncHttpClient. Byte
 * arrays and files are wrapped in an InputStream and handed to send. send adds the stream under
 * the given field beside the form parameters, sets the timeout and records the start time. The
 * listener current at send time receives the answer, progress or error, and elapsedTime is written
 * when the request ends. The listener and timing fields are shared by all uploads.
 */
package com.zenroro.club.sv.utils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.common.utils.AppLogger;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.Map;

import org.apache.http.Header;

/**
 * Uploads one file (bytes or a file) as a multipart field together with the form parameters, and
 * reports the answer, the progress and failures to its listener.
 */
public class PhotoUploader {

    public interface MediaUploadListener {
        /** The server answered: HTTP status and body. */
        void onUploadResult(int code, String response);

        /** Bytes sent so far. */
        void onUploadProgress(int bytesWritten);

        /** No answer or an HTTP error: the status (0 without one). */
        void onUploadError(int code);
    }

    private static final PhotoUploader INSTANCE = new PhotoUploader();
    private final AsyncHttpClient client = new AsyncHttpClient();
    private MediaUploadListener listener;
    private long startTime;
    private long elapsedTime;

    public static PhotoUploader getInstance() {
        return INSTANCE;
    }

    public void setListener(MediaUploadListener listener) {
        this.listener = listener;
    }

    /** Milliseconds the last upload took. */
    public long getElapsedTime() {
        return elapsedTime;
    }

    public void upload(byte[] data, String fileName, String field, String url, Map<String, String> params) {
        // Defaults to image/jpeg and, through the next overload, to the 30 second timeout.
        upload(data, fileName, field, url, params, "image/jpeg");
    }

    public void upload(byte[] data, String fileName, String field, String url, Map<String, String> params, String contentType) {
        // A timeout of 0 means send falls back to its default of 30000 ms.
        upload(data, fileName, field, url, params, contentType, 0);
    }

    public void upload(byte[] data, String fileName, String field, String url, Map<String, String> params,
                       String contentType, int timeoutMillis) {
        send(new ByteArrayInputStream(data), fileName, field, url, params, contentType, timeoutMillis);
    }

    public void upload(File file, String fileName, String field, String url, Map<String, String> params, String contentType) {
        upload(file, fileName, field, url, params, contentType, 0);
    }

    public void upload(File file, String fileName, String field, String url, Map<String, String> params,
                       String contentType, int timeoutMillis) {
        try {
            send(new java.io.FileInputStream(file), fileName, field, url, params, contentType, timeoutMillis);
        } catch (FileNotFoundException e) {
            AppLogger.getInstance().logError(e);
            if (listener != null) listener.onUploadError(0);
        }
    }

    private void send(InputStream in, String fileName, String field, String url, Map<String, String> params,
                      String contentType, int timeoutMillis) {
        RequestParams rp = new RequestParams(params);
        rp.put(field, in, fileName, contentType);
        // A zero or negative timeoutMillis falls back to 30000 ms; VideoAuthActivity, for example,
        // passes 60000.
        client.setTimeout(timeoutMillis > 0 ? timeoutMillis : 30000);
        startTime = System.currentTimeMillis();
        // Captured now, so a later setListener call does not redirect the callbacks of this
        // request.
        final MediaUploadListener l = listener;
        client.post(url, rp, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] body) {
                // Time from send to the answer, which getElapsedTime reads.
                elapsedTime = System.currentTimeMillis() - startTime;
                // A null body is passed on as an empty string; the bytes are decoded with the
                // platform default charset.
                if (l != null) l.onUploadResult(statusCode, body == null ? "" : new String(body));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable error) {
                elapsedTime = System.currentTimeMillis() - startTime;
                // The failure is logged, and the listener gets the same status code.
                AppLogger.getInstance().error("upload failed: " + statusCode + " " + error);
                if (l != null) l.onUploadError(statusCode);
            }

            @Override
            public void onProgress(long bytesWritten, long totalSize) {
                // Only bytesWritten is passed on; totalSize is dropped, so listeners cannot
                // compute a percentage from this call.
                if (l != null) l.onUploadProgress((int) bytesWritten);
            }
        });
    }
}
