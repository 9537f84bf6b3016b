/*
 * Opens a full-screen WebView on the url that MyMessagingService kept from the latest push, so a
 * newer message replaces what a later tap shows.
 */
package com.dorrolin.androidClient.fcm.push;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/** Shows the url of the last push message, above the game. */
public class FcmUrlPage extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.loadUrl(MyMessagingService.url);
    }
}
