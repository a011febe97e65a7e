/*
 * Callback that receives whether a payment succeeded, as reported by the page script through
 * PaymentJsBridge.
 */
package com.mivenix.bandott.payment;

public interface PaymentResultListener {
  void onResult(boolean success);
}
