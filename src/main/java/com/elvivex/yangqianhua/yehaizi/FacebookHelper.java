/*
 * Bridges Lua game scripts to the Facebook SDK for login, link sharing and analytics events. init
 * stores the activity and registers login and share callbacks on one CallbackManager.
 * loginWithFacebook and shareLink save a Lua callback id in a static field, and the matching
 * callback later sends a JSON reply (result 0 success, 1 cancel, 2 error) through
 * LuaCallbackHelper and resets the id to 0. The static methods reach the activity and share
 * objects through the lazily created singleton, so init must run on getInstance() before any of
 * them. The logging methods wrap AppEventsLogger with standard event names or parameters given as
 * a JSON string.
 */
package com.elvivex.yangqianhua.yehaizi;

import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.ShareApi;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.elvivex.paohuzi.AppActivity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Currency;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class FacebookHelper {
    static int counter;

    private static final String logTag = "AH_FaceBook";

    /**
     * Set only by init; login, the share dialog and every AppEventsLogger use it, so it is null
     * until init runs.
     */
    private  AppActivity activity = null;
    private  ShareDialog shareDialog = null;
    /**
     * The SDK delivers login and share results to the registered callbacks only when activity
     * results are passed into this manager.
     */
    public CallbackManager callbackManager = null;
    /**
     * Read once during setup; shareLink uses it to choose between the share dialog and a direct
     * ShareApi post.
     */
    private boolean canShowDialog = false;
    private  FacebookCallback<Sharer.Result> shareCallback = null;
    private static FacebookHelper instance = null;
    /**
     * Lua function id waiting for the login reply; 0 means nothing is pending, which is why
     * loginWithFacebook only releases positive ids.
     */
    private static int loginCallbackId = 0;
    //---------setUpCallbacks-----------------------------------
    private void setUpCallbacks(){
        // Created only once, so a repeated setup keeps the same manager.
        if (callbackManager == null){
            callbackManager = CallbackManager.Factory.create();
        }
        canShowDialog = ShareDialog.canShow(ShareLinkContent.class);
        //----------------------------login-----------------------------------------------------
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        AccessToken accessToken = loginResult.getAccessToken();
                        // Only a present, unexpired token sends a reply; otherwise nothing reaches
                        // Lua and the stored id stays as it is.
                        if(accessToken!=null && !accessToken.isExpired()){
                            String tokenId = accessToken.getToken();
                            String userId = accessToken.getUserId();
                            Log.i(FacebookHelper.logTag, "UserID:"+userId);

                            JsonObject result = new JsonObject();
                            result.addProperty("result",0);
                            result.addProperty("token",tokenId);
                            result.addProperty("userId",userId);
                            LuaCallbackHelper.callbackLuaFunc(FacebookHelper.loginCallbackId, result);
                            // Resetting to 0 marks no request pending, so the next
                            // loginWithFacebook skips releaseLuaFunction.
                            FacebookHelper.loginCallbackId = 0;
                        }
                    }
                    @Override
                    public void onCancel() {
                        Log.i(FacebookHelper.logTag, "Request canCel");
                        JsonObject result = new JsonObject();
                        result.addProperty("result",1);
                        LuaCallbackHelper.callbackLuaFunc(FacebookHelper.loginCallbackId, result);
                        FacebookHelper.loginCallbackId = 0;
                    }

                    @Override
                    public void onError(FacebookException error) {
                        String info = error.getMessage();
                        Log.i(FacebookHelper.logTag, "Request error" +info);
                        JsonObject result = new JsonObject();
                        result.addProperty("result",2);
                        result.addProperty("error",info);
                        LuaCallbackHelper.callbackLuaFunc(FacebookHelper.loginCallbackId, result);
                        FacebookHelper.loginCallbackId = 0;
                    }

                });

        //----------------------------share-----------------------------------------------------
        shareDialog = new ShareDialog(activity);
        shareCallback = new FacebookCallback<Sharer.Result>(){
            @Override
            public void onSuccess(Sharer.Result result) {
                JsonObject resultJson = new JsonObject();
                // A share that returns no post id is reported with code 2, the same code as an
                // error.
                if (result.getPostId()!=null){
                    resultJson.addProperty("result",0);
                } else{
                    resultJson.addProperty("result",2);
                }
                LuaCallbackHelper.callbackLuaFunc(FacebookHelper.shareCallbackId, resultJson);
                FacebookHelper.shareCallbackId = 0;
            }
            @Override
            public void onCancel(){
                JsonObject resultJson = new JsonObject();
                resultJson.addProperty("result",1);
                LuaCallbackHelper.callbackLuaFunc(FacebookHelper.shareCallbackId, resultJson);
                FacebookHelper.shareCallbackId = 0;
            }
            @Override
            public void onError(FacebookException error){
                String info = error.getMessage();
                JsonObject resultJson = new JsonObject();
                resultJson.addProperty("result",2);
                resultJson.addProperty("error",info);
                LuaCallbackHelper.callbackLuaFunc(FacebookHelper.shareCallbackId, resultJson);
                FacebookHelper.shareCallbackId = 0;
            }
        };
        // Dialog shares report through the manager; the ShareApi path in shareLink passes this
        // same callback object directly.
        shareDialog.registerCallback(callbackManager, shareCallback);

    }
    //-------------------------LOGIN---------------------------------
    static void loginWithFacebook(int tempLuaCallbackId){
        // A positive id belongs to an earlier request that never got a reply; its Lua function is
        // released before the field is overwritten.
        if(FacebookHelper.loginCallbackId >0 ){
            Cocos2dxLuaJavaBridge.releaseLuaFunction(FacebookHelper.loginCallbackId);
        }
        FacebookHelper.loginCallbackId = tempLuaCallbackId;

        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // With a valid token already cached, the reply goes out at once with the same fields as
        // the login callback, and no login screen opens.
        if(accessToken!=null && !accessToken.isExpired()){
            String tokenId = accessToken.getToken();
            String userId = accessToken.getUserId();
            Log.i(FacebookHelper.logTag, "UserID:"+userId);
            JsonObject result = new JsonObject();
            result.addProperty("result",0);
            result.addProperty("token",tokenId);
            result.addProperty("userId",userId);
            LuaCallbackHelper.callbackLuaFunc(FacebookHelper.loginCallbackId, result);
            FacebookHelper.loginCallbackId = 0;
        }else {
            // Otherwise LoginManager starts the login flow asking for the email read permission,
            // and the reply arrives later through the callback registered in setUpCallbacks.
            LoginManager.getInstance().logInWithReadPermissions(FacebookHelper.getInstance().activity, Arrays.asList("email"));
        }
    }
    static void logOut2(){
        LoginManager.getInstance().logOut();
    }
    //-------------------------share---------------------------------
    private static int shareCallbackId = 0;
    /**
     * Lazily creates the single instance; the static methods read activity, shareDialog,
     * canShowDialog and shareCallback from it.
     */
    public static FacebookHelper getInstance() {
        if (FacebookHelper.instance == null){
            FacebookHelper.instance = new FacebookHelper();
        }
        return FacebookHelper.instance;
    }

    private static boolean hasPublishPermission() {
        // True when the current token is active and its permissions include "publish_actions".
        return AccessToken.isCurrentAccessTokenActive() && AccessToken.getCurrentAccessToken().getPermissions().contains("publish_actions");
    }

    public static void logEvent(String eventName) {
        AppEventsLogger logger = AppEventsLogger.newLogger(FacebookHelper.getInstance().activity);
        logger.logEvent(eventName);
    }
    public static void shareLink(int tempShareCallbackId, String quote, String url) {
        if(FacebookHelper.shareCallbackId >0 ){
            Cocos2dxLuaJavaBridge.releaseLuaFunction(FacebookHelper.shareCallbackId);
        }
        FacebookHelper.shareCallbackId = tempShareCallbackId;
        Profile profile = Profile.getCurrentProfile();
        ShareLinkContent.Builder contentBuilder = new ShareLinkContent.Builder();
        // Empty strings are left out of the content, so with both empty the built content has
        // neither a quote nor a URL.
        if(quote.length()>0){
            contentBuilder.setQuote(quote);
        }
        if(url.length() > 0){
            contentBuilder.setContentUrl(Uri.parse(url));
        }
        ShareLinkContent shareLinkContent = contentBuilder.build();
        // The dialog is used whenever it was available at setup; otherwise a direct post needs a
        // current profile and the publish permission.
        if (FacebookHelper.getInstance().canShowDialog){
            FacebookHelper.getInstance().shareDialog.show(shareLinkContent);
        }else {
            if(profile != null && hasPublishPermission()){
                ShareApi.share(shareLinkContent, FacebookHelper.getInstance().shareCallback);
            }else {
                // Without them the reply is sent at once with code 2 and error "noPermission".
                JsonObject resultJson = new JsonObject();
                resultJson.addProperty("result",2);
                resultJson.addProperty("error","noPermission");
                LuaCallbackHelper.callbackLuaFunc(FacebookHelper.shareCallbackId, resultJson);
                FacebookHelper.shareCallbackId = 0;
            }
        }
    }
    //-------------------------event--------------------------------
    public static void logPurchase(float amount){
        AppEventsLogger logger = AppEventsLogger.newLogger(FacebookHelper.getInstance().activity);
        // The currency comes from the locale's country, India, so amounts are logged in Indian
        // rupees.
        Currency currency = Currency.getInstance(new Locale("hi","IN"));
        // new BigDecimal(float) widens to double and keeps the exact binary value, so 0.1f is
        // logged as 0.100000001490116119384765625.
        logger.logPurchase(new BigDecimal(amount),currency);
    }

    public static void logTutorialCompletion(String contentName, String contentId, boolean success){
        AppEventsLogger logger = AppEventsLogger.newLogger(FacebookHelper.getInstance().activity);
        Bundle param = new Bundle();
        param.putString("fb_content", contentName);
        param.putString("fb_content_id", contentId);
        // The boolean is sent as the integer 1 or 0.
        param.putInt("fb_success",success ? 1:0 );
        logger.logEvent("fb_mobile_tutorial_completion", param);
    }

    public static void logEvent(String eventName, double valueToSum) {
        AppEventsLogger logger = AppEventsLogger.newLogger(FacebookHelper.getInstance().activity);
        logger.logEvent(eventName, valueToSum);
    }

    public static void logEvent(String eventName, double valueToSum, String info) {
        // info must be a JSON object with primitive values, and each value is stored as a string,
        // so {"level":3} puts "3" under "level". Empty info is not handled here.
        JsonObject data = JsonParser.parseString(info).getAsJsonObject();
        Bundle bundle = new Bundle();
        for(String key : data.keySet()){
            bundle.putString(key, data.get(key).getAsString());
        }

        AppEventsLogger logger = AppEventsLogger.newLogger(FacebookHelper.getInstance().activity);
        logger.logEvent(eventName, valueToSum, bundle);
    }
    public static void logEvent(String eventName, String info) {
        // Empty info goes to the overload without parameters, because an empty string does not
        // parse to a JSON object.
        if (info.length() == 0){
            logEvent(eventName);
            return;
        }
        JsonObject data = JsonParser.parseString(info).getAsJsonObject();
        Bundle bundle = new Bundle();
        for(String key : data.keySet()){
            bundle.putString(key, data.get(key).getAsString());
        }
        AppEventsLogger logger = AppEventsLogger.newLogger(FacebookHelper.getInstance().activity);
        logger.logEvent(eventName, bundle);
    }
    //-----------------------registration-------------------------------
    public static void logCompleteRegistration(String method){
        AppEventsLogger logger = AppEventsLogger.newLogger(FacebookHelper.getInstance().activity);
        Bundle param = new Bundle();
        param.putString("fb_registration_method", method);
        logger.logEvent("fb_mobile_complete_registration", param);
    }

    public static void logLevelAchieved(String level){
        AppEventsLogger logger = AppEventsLogger.newLogger(FacebookHelper.getInstance().activity);
        Bundle param = new Bundle();
        param.putString("fb_level", level);
        logger.logEvent("fb_mobile_level_achieved", param);
    }

    public void init(AppActivity activity) {

        // The activity is assigned before setUpCallbacks because the ShareDialog is built from it.
        this.activity = activity;
        try {
            this.setUpCallbacks();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static void printOffsetLetter(String[] args) {
        // 'z' is 122, so code starts at 691 and the first branch runs: 691 + 122 = 813, minus 120
        // and 82 gives 611, which is lowercased and printed as a char.
        int code = "z".charAt(0) + 569;
        if (code > 90) {
            code += 122;
            System.out.println((char) Character.toLowerCase(code - 120 - 82));
        } else {
            code++;
            System.out.println((char) Character.toLowerCase(code));
        }
    }

    /**
     * Collects each distinct substring that starts at index 2 or later and has a length from 1 to
     * s.length() - 1, sorted by the TreeSet. "abcd" gives [c, cd, d], and a string shorter than 3
     * gives an empty list.
     */
    static List<String> collectTailSubstrings(String s) {
        Set<String> ss = new TreeSet<>();
        for (int k = 1; k < s.length(); k++) {
            // 从第三个字符起连续截取k个字符
            for (int startId = 2; startId < s.length(); startId++) {
                int endId = startId + k;
                // Windows that would run past the end of the string are skipped.
                if (endId <= s.length()) {
                    ss.add(s.substring(startId, endId));
                }
            }
        }
        List<String> result = new ArrayList<String>();
        result.addAll(ss);
        return result;
    }
}
