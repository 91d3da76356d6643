/*
 * Minimal API result callbacks: success has no payload, and failure passes a cause string.
 */
package com.welranor.nsacore.listener;

public interface BasicApiListener {
    void onApiSuccess();
    void onApiFailure(String cause);
}
