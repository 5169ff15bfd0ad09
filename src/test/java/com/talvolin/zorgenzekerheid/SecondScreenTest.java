/*
 * Tests the second screen, which shows insurer pages opened from the main screen. second() starts
 * it with the intent the main screen's link handler produced, so it sees what the app would send.
 * The tests check the title taken from the page address, the progress bar and close button, back
 * through history then closing, refusal of an untrusted url, the leave dialog, and logout handed
 * back to the main screen.
 */
package com.talvolin.zorgenzekerheid;

import static com.talvolin.zorgenzekerheid.Screens.main;
import static com.talvolin.zorgenzekerheid.Screens.navigate;
import static com.talvolin.zorgenzekerheid.Screens.second;
import static com.talvolin.zorgenzekerheid.Screens.webView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.talvolin.zorgenzekerheid.modules.webview.MijnZZWebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SecondScreenTest {
    private static final String PAGE = "https://www.insurer.example/vergoedingen";
    /**
     * One back key-down event, reused for every press.
     */
    private static final KeyEvent BACK = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

    private static TextView title(MijnZZWebViewActivity screen) {
        // The title view lives in the action bar's custom view, next to the close button.
        return screen.getSupportActionBar().getCustomView().findViewById(R.id.title);
    }

    @Test
    public void showsTheInsurerPageWithItsAddressAsTitle() {
        var screen = second(main(), PAGE);
        var webView = webView(screen);
        assertEquals(PAGE, shadowOf(webView).getLastLoadedUrl());
        // The title is the address without its scheme, here host then path.
        assertEquals("www.insurer.example/vergoedingen", title(screen).getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.progressBar).getVisibility());

        // The title follows the url that finished loading, not the one first requested, and the
        // progress bar hides.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "https://www.insurer.example/zorgpolis");
        assertEquals(View.GONE, screen.findViewById(R.id.progressBar).getVisibility());
        assertEquals("www.insurer.example/zorgpolis", title(screen).getText().toString());

        screen.getSupportActionBar().getCustomView().findViewById(R.id.close).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void backWalksTheHistoryThenClosesTheScreen() {
        var screen = second(main(), PAGE);
        var webView = webView(screen);
        // Two entries let the first back go back; after that there is nothing left to go back to,
        // so the second back finishes the screen.
        shadowOf(webView).pushEntryToHistory(PAGE);
        shadowOf(webView).pushEntryToHistory("https://www.insurer.example/zorgpolis");

        assertTrue(screen.onKeyDown(KeyEvent.KEYCODE_BACK, BACK));
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertFalse(screen.isFinishing());

        assertTrue(screen.onKeyDown(KeyEvent.KEYCODE_BACK, BACK));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void loadsNothingThatIsNotTrusted() {
        // Built directly with an untrusted url, the screen loads nothing, and with no history back
        // closes it at once.
        var intent = new Intent().putExtra("url", "https://www.example.org/");
        var screen = Robolectric.buildActivity(MijnZZWebViewActivity.class, intent).setup().get();
        assertNull(shadowOf(webView(screen)).getLastLoadedUrl());

        assertTrue(screen.onKeyDown(KeyEvent.KEYCODE_BACK, BACK));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void asksBeforeLeavingAndKeepsInsurerPages() {
        var screen = second(main(), PAGE);
        // Another insurer page stays in this screen's WebView.
        assertFalse(navigate(screen, "https://www.insurer.example/zorgpolis"));

        assertTrue(navigate(screen, "https://www.example.org/nieuws"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Je verlaat de app", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // Nothing starts until the user confirms the leave dialog.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void logoutLoadsTheLogoutPageInTheMainScreen() {
        var main = main();
        var screen = second(main, PAGE);

        // A logout link loads the logout page in the main screen's WebView and closes this screen.
        navigate(screen, "https://www.insurer.example/mijnzz/loguit.html");
        assertEquals("https://www.mijn.insurer.example/uitloggen", shadowOf(webView(main)).getLastLoadedUrl());
        assertTrue(screen.isFinishing());
    }
}
