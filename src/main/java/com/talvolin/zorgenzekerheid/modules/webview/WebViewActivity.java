/*
 * Hosts the main WebView. It loads the URL that WebViewViewModel derives from the launching
 * intent, loads a new URL when a new intent arrives, and loads the logout URL when LogoutHelper
 * reports a logout. File inputs in pages go through FileChooserHelper and downloads through
 * CustomDownloadListener. Navigation is routed to the view model's handlers through
 * CustomWebViewClient.
 */
package com.talvolin.zorgenzekerheid.modules.webview;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.talvolin.zorgenzekerheid.R;
import com.talvolin.zorgenzekerheid.common.BaseURL;
import com.talvolin.zorgenzekerheid.helpers.FileChooserHelper;

public class WebViewActivity extends AppCompatActivity implements LogoutHelper.LogoutListener, CustomWebViewClient.OnPageFinishedListener {
    private final WebViewViewModel viewModel = new WebViewViewModel();
    private WebView webView;
    private ProgressBar progressBar;
    private FileChooserHelper fileChooserHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        setContentView(R.layout.activity_web_view);
        progressBar = findViewById(R.id.progressBar);

        setupWebView();

        // Created in onCreate, so its activity-result launchers are registered before the activity
        // starts; the chrome client set in setupWebView only calls it when a page opens a file
        // chooser.
        fileChooserHelper = new FileChooserHelper(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // onNewIntent is delivered to an already running instance, so the existing WebView loads
        // the new intent's URL instead of a new screen being built.
        this.webView.loadUrl(this.viewModel.getUrl(intent));
    }

    private void setupWebView() {
        webView = findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAllowContentAccess(true);
        webView.getSettings().setDomStorageEnabled(true);
        if (BaseURL.url.contains(".acc.")) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        webView.setWebViewClient(new CustomWebViewClient(this, viewModel.handlers(), this));
        webView.addJavascriptInterface(new ZZJavascriptInterface(this, viewModel.messageHandlers()), "zzMessageHandler");
        webView.setDownloadListener(new CustomDownloadListener(this, progressBar));

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // Returning true tells the WebView that the chooser is handled here;
                // FileChooserHelper later answers filePathCallback with a URI array or null.
                fileChooserHelper.selectFileWithCallback(filePathCallback);

                return true;
            }
        });

        webView.loadUrl(this.viewModel.getUrl(this.getIntent()));

        // Registers this activity with the LogoutHelper singleton, so onLogout loads the logout
        // URL in this WebView.
        LogoutHelper.getInstance().setLogoutListener(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back walks the WebView history; with no history left, the default key handling applies.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onLogout() {
        webView.loadUrl(viewModel.getLogoutUrl());
    }


    @Override
    public void onPageFinished(String url) {

    }
}
