/**
 * Stand-in for the vendor common library's AsyncHttpRequestListener (the real library is not
 * available): called on the main thread when AsyncManager has finished a request.
 */
package com.hpplay.common.asyncmanager;

public interface AsyncHttpRequestListener {
    void onRequestResult(AsyncHttpParameter parameter);
}
