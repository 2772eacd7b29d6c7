/*
 * Opens the web page screen the way Lua does, with DeviceBridge.openWebView taking a JSON argument
 * and a Lua callback id, then builds webviewself from the intent AppActivity started. Tests cover
 * the title bar, in-page links and back, orientation, and closing by button, after an optional
 * prompt, or from page script; each close calls the Lua callback once with JSON and then releases
 * it.
 */
package com.elvivex.paohuzi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.elvivex.yangqianhua.yehaizi.SdkManager;

import java.util.List;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The web page screen, opened by Lua through DeviceBridge.openWebView. */
@RunWith(RobolectricTestRunner.class)
public class WebViewTest {
    private static final String PAGE = "https://game.example/rules";

    private AppActivity app;
    private webviewself screen;
    private WebView webView;

    @Before
    public void launch() {
        app = Robolectric.buildActivity(AppActivity.class).setup().get();
        // Cleared after setup so only calls made by the test itself are compared.
        Cocos2dxLuaJavaBridge.calls.clear();
    }

    private void open(String json, int luaCallback) {
        DeviceBridge.openWebView(json, luaCallback);
        // openWebView only starts an activity, which Robolectric does not run, so the started
        // intent is built into webviewself here.
        screen = Robolectric.buildActivity(webviewself.class, shadowOf(app).getNextStartedActivity()).setup().get();
        webView = screen.findViewById(R.id.webview);
        // Gives the page the title "Rules", which the close tests expect back as leavePageTitle.
        shadowOf(webView).getWebChromeClient().onReceivedTitle(webView, "Rules");
    }

    private void clickClose() {
        screen.findViewById(R.id.imageButton2).performClick();
        // Runs the work posted to the main looper, such as finishing the screen, before the
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void opensThePageWithItsTitle() {
        // Without an orientation key the screen is portrait.
        open("{\"url\":\"" + PAGE + "\"}", 40);
        TextView title = screen.findViewById(R.id.textView);
        assertEquals(PAGE, shadowOf(webView).getLastLoadedUrl());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, screen.getRequestedOrientation());
        assertEquals("Rules", title.getText().toString());
        // A title equal to the page URL is shown as empty text.
        shadowOf(webView).getWebChromeClient().onReceivedTitle(webView, PAGE);
        assertEquals("", title.getText().toString());

        // Links stay inside the WebView: the client loads them itself and returns true.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, PAGE + "/2"));
        assertEquals(PAGE + "/2", shadowOf(webView).getLastLoadedUrl());
        shadowOf(webView).pushEntryToHistory(PAGE);
        shadowOf(webView).pushEntryToHistory(PAGE + "/2");
        // The back button goes back one step in the page history.
        screen.findViewById(R.id.imageButton).performClick();
        assertEquals(1, shadowOf(webView).getGoBackInvocations());

        // orientation 0 gives landscape.
        open("{\"url\":\"" + PAGE + "\",\"orientation\":0}", 41);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, screen.getRequestedOrientation());
    }

    @Test
    public void closeButtonAnswersLuaWithTheLastTitle() {
        open("{\"url\":\"" + PAGE + "\"}", 42);
        clickClose();
        assertTrue(screen.isFinishing());
        assertEquals(List.of("42 {\"leavePageTitle\":\"Rules\"}", "release 42"), Cocos2dxLuaJavaBridge.calls);
    }

    @Test
    public void closeTipsAskFirst() {
        // With closeTips, close first shows a dialog with that text; the negative button keeps the
        // screen and sends nothing, the positive one closes and answers Lua.
        open("{\"url\":\"" + PAGE + "\",\"closeTips\":\"Leave the page?\"}", 43);
        clickClose();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Leave the page?", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(screen.isFinishing());
        assertEquals(List.of(), Cocos2dxLuaJavaBridge.calls);

        clickClose();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
        assertEquals(List.of("43 {\"leavePageTitle\":\"Rules\"}", "release 43"), Cocos2dxLuaJavaBridge.calls);
    }

    @Test
    public void pageScriptClosesTheScreen() {
        open("{\"url\":\"" + PAGE + "\"}", 44);
        ((SdkManager.JSInterface) shadowOf(webView).getJavascriptInterface("JSInterface")).closeWebView("{\"paid\":true}");
        assertTrue(screen.isFinishing());
        assertEquals(List.of("44 {\"paid\":true}", "release 44"), Cocos2dxLuaJavaBridge.calls);
    }

    @Test
    public void isBalancedPairsParentheses() {
        assertTrue(webviewself.isBalanced("f(a(b))"));
        assertTrue(webviewself.isBalanced(""));
        assertFalse(webviewself.isBalanced("()))"));
    }
}
