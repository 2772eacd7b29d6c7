/*
 * Drives AppActivity under Robolectric and checks what reaches Lua, DeviceBridge and the static
 * invite string: start-up wiring, deep links, clipboard, device and app info, the data folder,
 * vibration, URLs, orientation, image shrinking and the parenthesis check. Each test gets a fresh
 * activity from launch after the recorded Lua calls and invite_string are reset. Lua calls are
 * read in order from Cocos2dxLuaJavaBridge.calls, one string per call.
 */
package com.elvivex.paohuzi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Vibrator;

import com.elvivex.yangqianhua.yehaizi.AnalyticsApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    private static final String JOIN_LINK = "qianshoupaohuzi://game.example/joinRoom?roomid=12&clubID=3";

    private ActivityController<AppActivity> controller;
    private AppActivity activity;

    @Before
    public void launch() {
        Cocos2dxLuaJavaBridge.calls.clear();
        // invite_string is static, so a link stored by an earlier test would otherwise still be
        // there when launchLinkSetsTheInvite reads it.
        AppActivity.invite_string = "";
        // setup runs the whole start-up (create, start, resume), so everything launch wires up is
        // in place before a test body runs.
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        activity = controller.get();
    }

    /**
     * Wraps a URI in an ACTION_VIEW intent, the form in which a tapped link reaches the activity.
     */
    private static Intent link(String uri) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
    }

    @Test
    public void launchSetsUpTheBridges() {
        // Launch must store the activity in both static fields and create the Facebook callback
        // manager, which SdkManager.onActivityResult hands every result not meant for Google
        // sign-in.
        assertSame(activity, DeviceBridge.activity);
        assertSame(activity, AnalyticsApplication.currentActivity);
        assertTrue(RuntimeEnvironment.getApplication() instanceof AnalyticsApplication);
        assertNotNull(com.elvivex.yangqianhua.yehaizi.FacebookHelper.getInstance().callbackManager);
    }

    @Test
    public void deepLinkWhileRunningReachesLua() {
        // An intent with no link must send nothing to Lua.
        controller.newIntent(new Intent());
        assertEquals(List.of(), Cocos2dxLuaJavaBridge.calls);

        // A link arriving while the app runs goes to onLaunchSchemeParam as JSON: _orgString is
        // the whole link, each query pair becomes its own key, _auth is the host and _path the
        // path.
        controller.newIntent(link(JOIN_LINK));
        assertEquals(List.of("onLaunchSchemeParam {\"_orgString\":\"" + JOIN_LINK + "\",\"roomid\":\"12\","
                + "\"clubID\":\"3\",\"_auth\":\"game.example\",\"_path\":\"/joinRoom\"}"), Cocos2dxLuaJavaBridge.calls);
    }

    @Test
    public void launchLinkSetsTheInvite() {
        // A second activity launched with the link stores only its query string, without scheme,
        // host or path.
        Robolectric.buildActivity(AppActivity.class, link(JOIN_LINK)).setup();
        assertEquals("roomid=12&clubID=3", AppActivity.invite_string);

        activity.handleIntent(new Intent().putExtra("backinfo", "roomid=5"));
        assertEquals("roomid=5", AppActivity.invite_string);
        // With type=1 the query is kept minus the type pair: both roomid and clubID here, only
        // roomid=8 on the next link.
        activity.handleIntent(link("qianshoupaohuzi://game.example/room?type=1&roomid=7&clubID=9"));
        assertEquals("roomid=7&clubID=9", AppActivity.invite_string);
        activity.handleIntent(link("qianshoupaohuzi://game.example/room?type=1&roomid=8"));
        assertEquals("roomid=8", AppActivity.invite_string);
        // Neither type=2 nor another host changes the invite, so it stays roomid=8.
        activity.handleIntent(link("qianshoupaohuzi://game.example/room?type=2&roomid=9"));
        activity.handleIntent(link("qianshoupaohuzi://other.example/joinRoom?roomid=10"));
        assertEquals("roomid=8", AppActivity.invite_string);
    }

    @Test
    public void clipboardRoundTrip() {
        // An empty clipboard reads as an empty string, and a copy reports success with true.
        assertEquals("", DeviceBridge.getClipboardText());
        assertTrue(DeviceBridge.copyToClipboard("room 12"));
        assertEquals("room 12", DeviceBridge.getClipboardText());
    }

    @Test
    public void deviceAndAppInfo() {
        ShadowBuild.setBrand("Xiaomi");
        ShadowBuild.setModel("Mi 9");
        ShadowBuild.setVersionRelease("15");
        // Brand, model and release joined by colons, then & and a value this test does not set.
        assertEquals("Xiaomi:Mi 9:15&35", DeviceBridge.getSystemInfo());
        assertEquals("1.0.0", DeviceBridge.getAppVersion());
        assertFalse(DeviceBridge.getIsDebug());
    }

    @Test
    public void dataFolderAndFileTimes() throws Exception {
        // The folder name is used as it stands, in external storage; until the folder exists the
        // path is empty and any file time is "0".
        File folder = new File(Environment.getExternalStorageDirectory(), ".Y29tLmVsdml2ZXgucGFvaHV6aQ==");
        assertEquals("", DeviceBridge.getDataDirPath());
        assertEquals("0", DeviceBridge.getFileModifiedTime("save.dat"));

        assertTrue(folder.mkdirs());
        File file = new File(folder, "save.dat");
        assertTrue(file.createNewFile());
        assertTrue(file.setLastModified(1700000000123L));
        assertEquals(folder.getAbsolutePath(), DeviceBridge.getDataDirPath());
        // 1700000000123 ms comes back as "1700000000": whole seconds, with the milliseconds
        // dropped.
        assertEquals("1700000000", DeviceBridge.getFileModifiedTime("save.dat"));
    }

    @Test
    public void vibrateOpenUrlAndOrientation() {
        DeviceBridge.vibrate2();
        // vibrate2 asks the system vibrator for 200 ms.
        assertEquals(200, shadowOf((Vibrator) activity.getSystemService(Vibrator.class)).getMilliseconds());

        DeviceBridge.openUrl("https://game.example/help");
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("https://game.example/help", started.getDataString());

        AppActivity.setLandscape();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        AppActivity.setPortrait();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void compressPixelStrWritesASampledJpeg() throws Exception {
        File image = new File(activity.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        // With 2 each side is halved, 40x20 to 20x10, and the result is written as JPEG under the
        // given name in the files directory, whose path is returned.
        String path = AppActivity.compressPixelStr(image.getPath(), 2, "small.jpg");
        assertEquals(new File(activity.getFilesDir(), "small.jpg").getPath(), path);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        assertEquals("image/jpeg", options.outMimeType);
        assertEquals(20, options.outWidth);
        assertEquals(10, options.outHeight);
    }

    @Test
    public void isBalancedPairsParentheses() {
        assertTrue(AppActivity.isBalanced("f(a(b))"));
        assertTrue(AppActivity.isBalanced(""));
        // Closing more parentheses than were opened fails; the empty string passes.
        assertFalse(AppActivity.isBalanced("()))"));
    }
}
