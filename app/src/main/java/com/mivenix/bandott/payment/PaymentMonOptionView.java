/*
 * WebView for a payment option page, driven by calling configure and then load. configure stores
 * the user id, product type, token and customer value, and returns the view for chaining. load
 * does nothing unless all four are non-null. When they are, it enables JavaScript and DOM storage,
 * turns off caching, registers a new PaymentJsBridge under the name Android, and loads the HTML
 * that getHTML builds from a raw template. setOnPaymentResultListener must come after load,
 * because load creates the bridge.
 */
package com.mivenix.bandott.payment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mivenix.tv.R;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public class PaymentMonOptionView extends WebView {
  private String userId;
  private String prodType;
  private String token;
  private String cpCustomer;
  private PaymentJsBridge jsBridge;

  public PaymentMonOptionView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public PaymentMonOptionView configure(Context context, String userId, String prodType, String token, String cpCustomer) {
    this.userId = userId;
    this.prodType = prodType;
    this.token = token;
    this.cpCustomer = cpCustomer;
    return this;
  }

  public void load() {
    // If any value is null, no settings change and nothing loads. Empty strings still pass this
    // check.
    if (userId == null || prodType == null || token == null || cpCustomer == null) return;
    WebSettings settings = getSettings();

    setWebChromeClient(new ConsoleChromeClient());

    settings.setJavaScriptEnabled(true);

    settings.setUseWideViewPort(true);
    settings.setLoadWithOverviewMode(true);
    settings.setDomStorageEnabled(true);
    settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
    // With LOAD_NO_CACHE, every load fetches resources from the network rather than from a cached
    // copy.
    settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

    jsBridge = new PaymentJsBridge();

    // Page scripts reach the bridge as window.Android and report through Android.paymentResult.
    // Only methods annotated with @JavascriptInterface are exposed.
    addJavascriptInterface(jsBridge, "Android");

    // A plain WebViewClient keeps link navigation inside this view instead of handing it to an
    // external browser.
    setWebViewClient(new WebViewClient());

    setLayerType(View.LAYER_TYPE_NONE, null);

    measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

    // The page content is the built string itself, loaded without a base URL.
    loadData(getHTML(), "text/html", "utf-8");
  }

  public String getHTML() {
    try {
      InputStream inputStream    = getResources().openRawResource(R.raw.payment_mon_option);
      if( inputStream != null)
      {
        InputStreamReader inputStreamReader = new InputStreamReader(inputStream, "utf-8");
        BufferedReader reader         = new BufferedReader(inputStreamReader);
        String line                   = "";
        StringBuilder returnString    = new StringBuilder();
        while(( line = reader.readLine() ) != null)
        {
          returnString.append(line+"\n");
        }

        inputStream.close();
        // The same replacement pattern as the credit card view is used, except that cpCustomer
        // fills {cp_customer} in place of secret data.
        String result = returnString.toString()
            .replace("{url}", "https://services.payment.example/OttWeb/web/paymentMonOption.html")
            .replace("{user_id}", userId)
            .replace("{prod_type}", prodType)
            .replace("{token}", token)
            .replace("{cp_customer}", cpCustomer);
        return result;
      }
    }
    catch( Exception e )
    {
      e.printStackTrace();
    }

    return null;
  }

  public void setOnPaymentResultListener(PaymentResultListener listener) {
    jsBridge.listener = listener;
  }

  /**
   * Passes console messages on to the default handling unchanged.
   */
  private final class ConsoleChromeClient extends WebChromeClient {
    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
      return super.onConsoleMessage(consoleMessage);
    }
  }
}
