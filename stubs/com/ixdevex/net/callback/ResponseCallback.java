// Stands in for the maker's network library (com.ixdevex.net): the answer callback of a request.
package com.ixdevex.net.callback;

/**
 * Receives the answer of a request on the main thread.
 */
public interface ResponseCallback<T> {
    void onResponse(T response);
}
