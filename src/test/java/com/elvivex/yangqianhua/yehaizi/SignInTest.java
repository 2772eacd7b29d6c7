/*
 * Runs the Facebook and Google sign-in, share and event helpers as Lua calls them, then answers
 * the activity each one started with a chosen result code and extras. Lua answers are JSON with
 * result 0 for success, 1 for cancel and 2 for failure, followed by the release of that callback
 * id. luaCalls reads and clears the recorded calls, so each assertion sees only the calls since
 * the previous one.
 */
package com.elvivex.yangqianhua.yehaizi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.elvivex.paohuzi.AppActivity;
import com.facebook.AccessToken;
import com.facebook.login.LoginManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLog;

/** Facebook and Google jobs, as Lua calls them and the started activities answer. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    private AppActivity activity;

    @Before
    public void launch() {
        // The current access token is static, so logging out first keeps a token from an earlier
        // test from answering a login at once.
        LoginManager.getInstance().logOut();
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        Cocos2dxLuaJavaBridge.calls.clear();
    }

    /** Answers the activity that the app started for result, and returns what it was asked. */
    private IntentForResult answer(int resultCode, Intent data) {
        IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // Delivers the result as if the started activity had finished, so it reaches the
        // activity's onActivityResult.
        shadowOf(activity).receiveResult(request.intent, resultCode, data);
        return request;
    }

    private static List<String> luaCalls() {
        List<String> calls = new ArrayList<>(Cocos2dxLuaJavaBridge.calls);
        Cocos2dxLuaJavaBridge.calls.clear();
        return calls;
    }

    @Test
    public void facebookLoginAnswersLuaAndKeepsTheToken() {
        FacebookHelper.loginWithFacebook(5);
        IntentForResult request = answer(Activity.RESULT_OK, new Intent().putExtra("token", "fbtok").putExtra("userId", "42"));
        // The first login starts the com.facebook.LOGIN activity; its token and userId extras come
        // back to Lua with result 0.
        assertEquals("com.facebook.LOGIN", request.intent.getAction());
        assertEquals(List.of("5 {\"result\":0,\"token\":\"fbtok\",\"userId\":\"42\"}", "release 5"), luaCalls());

        FacebookHelper.loginWithFacebook(6);
        // While that token is current, a new login starts nothing and answers at once from it.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals(List.of("6 {\"result\":0,\"token\":\"fbtok\",\"userId\":\"42\"}", "release 6"), luaCalls());

        FacebookHelper.logOut2();
        FacebookHelper.loginWithFacebook(7);
        // After logOut2 the login starts again, and a cancel answers result 1.
        answer(Activity.RESULT_CANCELED, null);
        assertEquals(List.of("7 {\"result\":1}", "release 7"), luaCalls());

        // A token that expired at time 0 is not reused: the login starts again and answers with
        // the new token.
        AccessToken.setCurrentAccessToken(new AccessToken("old", "42", Set.of(), new Date(0)));
        FacebookHelper.loginWithFacebook(8);
        answer(Activity.RESULT_OK, new Intent().putExtra("token", "fbtok2").putExtra("userId", "42"));
        assertEquals(List.of("8 {\"result\":0,\"token\":\"fbtok2\",\"userId\":\"42\"}", "release 8"), luaCalls());
    }

    @Test
    public void facebookLoginErrorsAndSupersededCallbacks() {
        FacebookHelper.loginWithFacebook(8);
        FacebookHelper.loginWithFacebook(9);
        // Both logins started an activity; the first start is discarded so the answer goes to the
        // second.
        shadowOf(activity).getNextStartedActivityForResult();
        answer(Activity.RESULT_OK, new Intent().putExtra("error", "denied"));
        // The superseded callback 8 is only released, never called; callback 9 gets result 2 with
        // the error text.
        assertEquals(List.of("release 8", "9 {\"result\":2,\"error\":\"denied\"}", "release 9"), luaCalls());
    }

    @Test
    public void facebookShareAnswersLua() {
        FacebookHelper.shareLink(20, "Join me", "https://game.example/r/12");
        Intent shared = answer(Activity.RESULT_OK, new Intent().putExtra("postId", "p1")).intent;
        // The quote travels as an extra and the link as the intent's data.
        assertEquals("Join me", shared.getStringExtra("quote"));
        assertEquals("https://game.example/r/12", shared.getDataString());
        assertEquals(List.of("20 {\"result\":0}", "release 20"), luaCalls());

        FacebookHelper.shareLink(21, "", "");
        shared = answer(Activity.RESULT_OK, new Intent()).intent;
        // An empty quote or link is left out of the share intent.
        assertNull(shared.getStringExtra("quote"));
        assertNull(shared.getData());
        FacebookHelper.shareLink(22, "q", "");
        answer(Activity.RESULT_CANCELED, null);
        FacebookHelper.shareLink(23, "q", "");
        answer(Activity.RESULT_OK, new Intent().putExtra("error", "offline"));
        // Share 21, answered OK but with no link and no postId, still reports result 2 with no
        // error key; a cancel gives 1, and an error extra gives 2 with its text.
        assertEquals(List.of("21 {\"result\":2}", "release 21", "22 {\"result\":1}", "release 22",
                "23 {\"result\":2,\"error\":\"offline\"}", "release 23"), luaCalls());
    }

    @Test
    public void appEventsReachTheLogger() {
        // Cleared so only the events logged below are compared.
        ShadowLog.clear();
        FacebookHelper.logEvent("open");
        FacebookHelper.logEvent("score", 3.5);
        FacebookHelper.logEvent("win", 2.0, "{\"room\":\"12\"}");
        FacebookHelper.logEvent("join", "{\"club\":\"3\"}");
        // An empty parameter string logs the event with no bundle.
        FacebookHelper.logEvent("empty", "");
        // These helpers log the named standard events: the purchase in INR, the tutorial success
        // as 1, the registration method and the level.
        FacebookHelper.logPurchase(10f);
        FacebookHelper.logTutorialCompletion("intro", "t1", true);
        FacebookHelper.logCompleteRegistration("google");
        FacebookHelper.logLevelAchieved("5");

        List<String> events = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AppEventsLogger")) {
            events.add(item.msg);
        }
        assertEquals(List.of("open", "score valueToSum=3.5", "win valueToSum=2.0 Bundle[{room=12}]",
                "join Bundle[{club=3}]", "empty", "fb_mobile_purchase valueToSum=10.0 Bundle[{fb_currency=INR}]",
                "fb_mobile_tutorial_completion Bundle[{fb_content=intro, fb_success=1, fb_content_id=t1}]",
                "fb_mobile_complete_registration Bundle[{fb_registration_method=google}]",
                "fb_mobile_level_achieved Bundle[{fb_level=5}]"), events);
    }

    @Test
    public void googleSignInAnswersLua() {
        GoogleSignInHelper.startSignIn(30);
        IntentForResult request = answer(Activity.RESULT_OK, new Intent().putExtra("idToken", "gtok"));
        // SdkManager.onActivityResult sends only this request code to GoogleSignInHelper; every
        // other code goes to the Facebook callback manager.
        assertEquals(11086, request.requestCode);
        assertEquals(List.of("30 {\"result\":0,\"token\":\"gtok\"}", "release 30"), luaCalls());

        GoogleSignInHelper.startSignIn(31);
        answer(Activity.RESULT_CANCELED, null);
        // A cancelled sign-in answers result 1.
        assertEquals(List.of("31 {\"result\":1}", "release 31"), luaCalls());
    }

    @Test
    public void googleRefreshFollowsSignOutAndRevoke() {
        GoogleSignInHelper.startSignIn(32);
        answer(Activity.RESULT_OK, new Intent().putExtra("idToken", "gtok"));
        luaCalls();
        // refreshIdToken answers callback id 0: the last token while signed in, result 1 after
        // signOut.
        GoogleSignInHelper.refreshIdToken();
        GoogleSignInHelper.signOut();
        GoogleSignInHelper.refreshIdToken();
        assertEquals(List.of("0 {\"result\":0,\"token\":\"gtok\"}", "release 0", "0 {\"result\":1}", "release 0"), luaCalls());

        GoogleSignInHelper.startSignIn(33);
        answer(Activity.RESULT_OK, new Intent().putExtra("idToken", "gtok2"));
        // revokeAccess ends the sign-in as signOut does, so the refresh fails.
        GoogleSignInHelper.revokeAccess();
        GoogleSignInHelper.refreshIdToken();
        assertEquals(List.of("33 {\"result\":0,\"token\":\"gtok2\"}", "release 33", "0 {\"result\":1}", "release 0"), luaCalls());
    }

    @Test
    public void isBalancedPairsParentheses() {
        assertTrue(GoogleSignInHelper.isBalanced("f(a(b))"));
        assertTrue(GoogleSignInHelper.isBalanced(""));
        assertFalse(GoogleSignInHelper.isBalanced("()))"));
    }
}
