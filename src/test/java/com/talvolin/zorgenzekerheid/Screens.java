package com.talvolin.zorgenzekerheid;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import androidx.core.content.FileProvider;

import com.talvolin.zorgenzekerheid.modules.webview.MijnZZWebViewActivity;
import com.talvolin.zorgenzekerheid.modules.webview.WebViewActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Map;

/** Starts the screens as the app does and plays the WebView's part in a run. */
final class Screens {
    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The main screen, started from the launch intent that the manifest gives. */
    static WebViewActivity main() {
        var intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
    }

    /** The second screen, started by the main screen's handler for an insurer url. */
    static MijnZZWebViewActivity second(WebViewActivity main, String url) {
        navigate(main, url);
        var intent = shadowOf(main).getNextStartedActivity();
        assertEquals(MijnZZWebViewActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(MijnZZWebViewActivity.class, intent).setup().get();
    }

    static WebView webView(Activity activity) {
        return activity.findViewById(R.id.webView);
    }

    /** A link tapped in the page: true when the app took the navigation over. */
    static boolean navigate(Activity activity, String url) {
        var webView = webView(activity);
        return shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, request(url));
    }

    static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Map.of(); }
        };
    }

    /** FileProvider keeps its roots per authority in a static map; every test has new folders. */
    static void forgetFileProviderRoots() throws Exception {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }
}
