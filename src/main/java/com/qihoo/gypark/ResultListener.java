/*
 * Callback that receives an order number together with a boolean outcome.
 */
package com.qihoo.gypark;

public interface ResultListener {
    void onResult(String orderNo, boolean result);
}
