/*
 * Receives the payment outcome from page JavaScript and forwards it to the listener as a boolean.
 */
package com.mivenix.bandott.payment;

import android.webkit.JavascriptInterface;

public class PaymentJsBridge {
  public PaymentResultListener listener;

  @JavascriptInterface
  public void paymentResult(String result) {
    // Only the exact string "true" counts as success. Anything else, such as "TRUE", reports
    // failure.
    if (result.equals("true")) {
      listener.onResult(true);
    } else {
      listener.onResult(false);
    }
  }
}
