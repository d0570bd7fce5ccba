/*
 * Single-method callback through which asynchronous work, such as ImageDownloader, hands back its
 * Response.
 */
package app.callback;

import app.result.Response;

/**
 * Receives the outcome of an asynchronous request.
 */
public interface ResultCallback {
    void onResult(Response response);
}
