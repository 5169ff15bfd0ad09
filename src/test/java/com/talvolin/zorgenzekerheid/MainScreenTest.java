/*
 * Checks the main screen from launch onward. The launch intent loads the home page with
 * wrapped=true in a secure window, and the page-finished hook injects script telling the page it
 * runs in the Android app. Most tests call navigate(), which returns true when the app takes a
 * link over and false when the WebView loads it, to check how each kind of url is routed. Further
 * tests cover the zzMessageHandler bridge, back through WebView history, and deep links that load
 * only trusted hosts.
 */
package com.talvolin.zorgenzekerheid;

import static com.talvolin.zorgenzekerheid.Screens.app;
import static com.talvolin.zorgenzekerheid.Screens.main;
import static com.talvolin.zorgenzekerheid.Screens.navigate;
import static com.talvolin.zorgenzekerheid.Screens.webView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.talvolin.zorgenzekerheid.common.BaseURL;
import com.talvolin.zorgenzekerheid.modules.webview.MijnZZWebViewActivity;
import com.talvolin.zorgenzekerheid.modules.webview.WebViewActivity;
import com.talvolin.zorgenzekerheid.modules.webview.ZZJavascriptInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * The home url as the main screen loads it, and the fallback a deep link to an unknown host
     * falls back to.
     */
    private static final String HOME = "https://www.mijn.insurer.example/?wrapped=true";

    @Test
    public void startsOnTheWrappedHomePageAndTellsPagesItIsTheApp() {
        var activity = main();
        var webView = webView(activity);
        assertEquals(HOME, shadowOf(webView).getLastLoadedUrl());
        // FLAG_SECURE keeps the window's content out of screenshots and the recent-apps preview.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);

        shadowOf(webView).getWebViewClient().onPageFinished(webView, HOME);
        // onPageFinished loads a javascript url, so the last loaded url holds the script that sets
        // window.appClient and window.appVersion.
        assertTrue(shadowOf(webView).getLastLoadedUrl().contains("window.appClient = \"android\";window.appVersion"));
    }

    @Test
    public void routesLinksOutsideToAnotherScreenOrBack() {
        var activity = main();
        var started = shadowOf(activity);

        // A DigiD authorisation link leaves the WebView and is opened by another app, with
        // directLogin=true and wrapped=true added to its query.
        assertTrue(navigate(activity, BaseURL.url + "digid/machtigen"));
        var digid = started.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, digid.getAction());
        assertEquals("true", digid.getData().getQueryParameter("directLogin"));
        assertEquals("true", digid.getData().getQueryParameter("wrapped"));

        // A payment provider link is handed to another app unchanged.
        assertTrue(navigate(activity, "https://checkout.buckaroo.nl/betaal?id=1"));
        assertEquals(Uri.parse("https://checkout.buckaroo.nl/betaal?id=1"), started.getNextStartedActivity().getData());

        // This login url is not opened; instead the WebView loads the base url itself, and the
        // navigation still counts as taken over.
        assertTrue(navigate(activity, BaseURL.url + "mijnzz/?niveau=sms&login=digid"));
        assertEquals(BaseURL.url, shadowOf(webView(activity)).getLastLoadedUrl());

        // Other pages on the base host open in the second screen, which gets the full url in the
        // url extra.
        assertTrue(navigate(activity, "https://www.insurer.example/vergoedingen"));
        var second = started.getNextStartedActivity();
        assertEquals(MijnZZWebViewActivity.class.getName(), second.getComponent().getClassName());
        assertEquals("https://www.insurer.example/vergoedingen", second.getStringExtra("url"));

        // A link to an unknown host starts nothing at first: a leave-the-app dialog appears, and
        // only its positive button opens the link outside.
        assertTrue(navigate(activity, "https://www.example.org/nieuws"));
        assertNull(started.getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idle();
        var dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Je verlaat de app", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Uri.parse("https://www.example.org/nieuws"), started.getNextStartedActivity().getData());
    }

    @Test
    public void keepsThePortalsOwnPagesInTheWebView() {
        var activity = main();
        // Each of these stays in the WebView: about:blank, the portal's own pages, the DigiD
        // login, the pwaapi path and a script from an analytics host.
        for (String url : new String[]{"about:blank", "https://www.mijn.insurer.example/polis",
                "https://www.insurer.example/digid/login", "https://www.insurer.example/mijnzz/pwaapi/x",
                "https://script.hotjar.com/a.js"}) {
            assertFalse(url, navigate(activity, url));
        }
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void rateMessageOpensTheStorePage() {
        var activity = main();
        var bridge = (ZZJavascriptInterface) shadowOf(webView(activity)).getJavascriptInterface("zzMessageHandler");

        // A message that no handler accepts starts nothing.
        bridge.postMessage("share");
        assertNull(shadowOf(activity).getNextStartedActivity());

        bridge.postMessage("rate");
        var store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store uri is built from the package name, so it names this app.
        assertEquals(Uri.parse("market://details?id=com.talvolin.zorgenzekerheid"), store.getData());
    }

    @Test
    public void backGoesBackInTheWebViewHistory() {
        var activity = main();
        var webView = webView(activity);
        // Two history entries make going back possible, so back goes back once and the screen
        // stays open.
        shadowOf(webView).pushEntryToHistory(HOME);
        shadowOf(webView).pushEntryToHistory("https://www.mijn.insurer.example/polis");

        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void deepLinksOpenTrustedPagesInTheMainScreen() {
        // A zz link marked browsable resolves through the manifest to the main screen, which loads
        // the same host and path over https.
        var link = new Intent(Intent.ACTION_VIEW, Uri.parse("zz://www.insurer.example/mijnzz/declaraties"))
            .addCategory(Intent.CATEGORY_BROWSABLE);
        var resolved = app().getPackageManager().resolveActivity(link, 0);
        assertEquals(WebViewActivity.class.getName(), resolved.activityInfo.name);

        link.setClassName(app(), resolved.activityInfo.name);
        var controller = Robolectric.buildActivity(WebViewActivity.class, link).setup();
        var webView = webView(controller.get());
        assertEquals("https://www.insurer.example/mijnzz/declaraties", shadowOf(webView).getLastLoadedUrl());

        // A new intent on the running screen loads another https url in the same WebView.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.portal.example/zorgpas")));
        assertEquals("https://www.portal.example/zorgpas", shadowOf(webView).getLastLoadedUrl());

        // A zz link to a host that is not trusted loads the home page instead.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("zz://www.example.org/phishing")));
        assertEquals(HOME, shadowOf(webView).getLastLoadedUrl());
    }
}
