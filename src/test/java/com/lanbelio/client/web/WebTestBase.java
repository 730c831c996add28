/*
 * Tests start from the host Activity, which is rebuilt before each test. When the app asks to
 * start a screen, openStarted takes that intent from Robolectric's shadow application and builds a
 * WebActivity from it. bridge and tap then drive that screen and call idle() once their action
 * returns, and webView, web and texts read its state back.
 */
package com.lanbelio.client.web;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.lanbelio.client.AppTest;
import com.lanbelio.client.R;
import com.lanbelio.client.ui.activity.WebActivity;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the web screen tests: a host screen to start from, the started screens, views by text. */
abstract class WebTestBase extends AppTest {
    protected Activity host;

    @Before
    public void host() {
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Robolectric removes the intent it returns, so each call gives the next one that is still
     * queued and null when none is left; calling this before openStarted takes the intent that
     * openStarted would open.
     */
    protected static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Opens the WebActivity the last start call asked for, as the system would. */
    protected static WebActivity openStarted() {
        Intent i = next();
        // Fails here with a clear assertion instead of building a WebActivity from a null intent.
        assertNotNull(i);
        return Robolectric.buildActivity(WebActivity.class, i).setup().get();
    }

    /** The page's script calls the bridge on WebView's own thread, not on the main thread. */
    protected static void bridge(final WebActivity w, final String send, final String json) {
        // A one-slot array lets the anonymous Runnable pass its failure back, since a captured
        // local must be effectively final.
        final Throwable[] err = {null};
        Thread t = new Thread(new Runnable() {
            public void run() {
                try { w.invokeMethod(send, json); } catch (Throwable e) { err[0] = e; }
            }
        });
        t.start();
        // Waiting for the worker thread ensures that err is read only after invokeMethod has
        // finished and its write is visible to the test thread.
        try { t.join(); } catch (InterruptedException e) { throw new AssertionError(e); }
        // Rethrows the worker's failure on the test thread, with its cause attached, so that the
        // test fails.
        if (err[0] != null) throw new AssertionError(err[0]);
        idle();
    }

    protected static String js(String action, String params) {
        // For example, js("open", "\"url\":\"a\"") gives {"action":"open","params":{"url":"a"}}.
        // Neither argument is escaped, so params must already be a valid JSON member list or
        // empty.
        return "{\"action\":\"" + action + "\",\"params\":{" + params + "}}";
    }

    protected static WebView webView(Activity a) {
        return (WebView) a.findViewById(R.id.webView);
    }

    protected static ShadowWebView web(Activity a) {
        return shadowOf(webView(a));
    }

    protected static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        // Walks depth first and adds a view's own text before its children's; buttons and edit
        // fields are included because they extend TextView.
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        return out;
    }

    /** Taps the view showing the text (or the nearest parent that takes clicks). */
    protected static void tap(View root, String text) {
        View v = find(root, text);
        assertNotNull(text, v);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
        idle();
    }

    private static View find(View v, String text) {
        // Only an exact whole-text match counts, and the first one in depth-first order wins.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }
}
