package com.socdm.d.adgeneration;

import android.os.Message;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Hands a page that opens a new window a WebView using getWebViewClient(), so the link reaches
 * that client's shouldOverrideUrlLoading.
 */
abstract class SharedWebChromeClient extends WebChromeClient {
    abstract WebViewClient getWebViewClient();

    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        WebView window = new WebView(view.getContext());
        window.setWebViewClient(getWebViewClient());
        ((WebView.WebViewTransport) resultMsg.obj).setWebView(window);
        resultMsg.sendToTarget();
        // True tells the WebView that a window was created.
        return true;
    }
}
