/*
 * WebView for credit card payment that builds its page from a raw HTML template. getHTML reads the
 * template as UTF-8 line by line. It then replaces the {url}, {user_id}, {prod_type}, {token} and
 * {secret_data} placeholders with a fixed page address and this view's fields.
 * setOnPaymentResultListener passes a listener to the JavaScript bridge that reports the outcome.
 */
package com.mivenix.bandott.payment;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.mivenix.tv.R;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public class PaymentCreditCardView extends WebView {
  private String userId;
  private String prodType;
  private String token;
  private String secretData;
  private PaymentJsBridge jsBridge;

  public PaymentCreditCardView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public String getHTML() {
    try {
      // Any exception while reading or substituting is printed, and the method then returns null.
      InputStream inputStream = getResources().openRawResource(R.raw.boss_credit);
      if (inputStream != null) {
        InputStreamReader inputStreamReader = new InputStreamReader(inputStream, "utf-8");
        BufferedReader reader = new BufferedReader(inputStreamReader);
        String line = "";
        StringBuilder returnString = new StringBuilder();
        while ((line = reader.readLine()) != null) {
          // Each line gets its newline back, because readLine strips it.
          returnString.append(line + "\n");
        }

        inputStream.close();
        // String.replace substitutes every occurrence of a placeholder, not just the first one.
        String result = returnString.toString()
            .replace("{url}", "https://services.payment.example/OttWeb/web/paymentCreditCard.html")
            .replace("{user_id}", userId)
            .replace("{prod_type}", prodType)
            .replace("{token}", token)
            .replace("{secret_data}", secretData);
        return result;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    return null;
  }

  public void setOnPaymentResultListener(PaymentResultListener listener) {
    jsBridge.listener = listener;
  }
}
