package com.talvolin.zorgenzekerheid.modules.webview;

import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.talvolin.zorgenzekerheid.R;
import com.talvolin.zorgenzekerheid.common.BaseURL;
import com.talvolin.zorgenzekerheid.helpers.TrustedDomainHelper;

import java.util.Objects;

public class MijnZZWebViewActivity extends AppCompatActivity implements CustomWebViewClient.OnPageFinishedListener {
    /**
     * Built in a field initializer with this activity; the model only stores the reference, so the
     * handlers it builds later receive this activity.
     */
    private final MijnZZWebViewModel viewModel = new MijnZZWebViewModel(this);
    private WebView webView;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE blocks screenshots and hides the screen content in the recent-apps view.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        setContentView(R.layout.activity_mijn_zzweb_view);
        progressBar = findViewById(R.id.progressBar);

        var url = getIntent().getStringExtra("url");
        // On a missing or rejected URL, webView stays null and no page loads; onKeyDown checks for
        // that null.
        if (url == null || !TrustedDomainHelper.isTrustedDomain(Uri.parse(url))) return;
        setupActionBar(url);
        setupWebView(url);
    }

    private void setupActionBar(String title) {
        var actionBar = getSupportActionBar();
        if (actionBar == null) return;
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(R.layout.custom_action_bar);

        var view = actionBar.getCustomView();
        // The cast expects the custom view's parent to be the support Toolbar; zeroing its padding
        // and insets lets the custom layout span the full width.
        var parent = (Toolbar) view.getParent();
        parent.setPadding(0, 0, 0, 0);
        parent.setContentInsetsAbsolute(0, 0);

        var close = actionBar.getCustomView().findViewById(R.id.close);
        close.setOnClickListener(btn -> finish());

        var titleView = (TextView) view.findViewById(R.id.title);
        titleView.setText(title.replace("https://", ""));
    }

    private void setupWebView(String url) {
        webView = findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAllowContentAccess(true);
        webView.getSettings().setDomStorageEnabled(true);
        // Remote WebView debugging is turned on only when the base URL contains ".acc.".
        if (BaseURL.url.contains(".acc.")) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        webView.setWebViewClient(new CustomWebViewClient(this, viewModel.handlers(), this));
        // Exposes the Java object to page JavaScript under the name zzMessageHandler, built with
        // the model's message handlers.
        webView.addJavascriptInterface(new ZZJavascriptInterface(this, viewModel.messageHandlers()), "zzMessageHandler");
        webView.setDownloadListener(new CustomDownloadListener(this, progressBar));

        webView.loadUrl(url);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks the WebView history, if one was set up, then closes the screen.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }

        // Back with no history left, or with no WebView set up, closes the screen instead of using
        // the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPageFinished(String url) {
        progressBar.setVisibility(View.GONE);

        // Depends on the custom action bar built by setupActionBar; requireNonNull throws if no
        // action bar exists.
        var actionBar = Objects.requireNonNull(getSupportActionBar());
        var customView = actionBar.getCustomView();
        var titleView = (TextView) customView.findViewById(R.id.title);
        titleView.setText(url.replace("https://", ""));
    }
}
