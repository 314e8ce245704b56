// Stands in for the maker's network library (com.ixdevex.net): the failure callback of a request.
package com.ixdevex.net.callback;

/**
 * Receives the failure of a request (the exception that ended it) on the main thread.
 */
public interface ErrorCallback {
    void onError(Object error);
}
