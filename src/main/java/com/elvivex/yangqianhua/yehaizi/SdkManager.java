package com.elvivex.yangqianhua.yehaizi;

import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.elvivex.paohuzi.AppActivity;
import com.elvivex.paohuzi.webviewself;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class SdkManager {
    private static SdkManager instance = null;

    public static SdkManager getInstance() {
        if (instance == null) {
            instance = new SdkManager();
        }
        return instance;
    }

    public void init(AppActivity activity) {
        FacebookHelper.getInstance().init(activity);
        GoogleSignInHelper.getInstance().init(activity);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == GoogleSignInHelper.signInRequestCode) {
            GoogleSignInHelper.getInstance().onGetToken(data);
        } else {
            FacebookHelper.getInstance().callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // nothing in the app asks for a runtime permission
    }

    /** Calls the Lua function luaFunc with param on the GL thread, then releases it. */
    public static void callbackLuaFunc(final int luaFunc, final String param) {
        ((Cocos2dxActivity) Cocos2dxActivity.getContext()).runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaFunc, param);
                Cocos2dxLuaJavaBridge.releaseLuaFunction(luaFunc);
            }
        });
    }

    /** Registered by webviewself as "JSInterface": the page closes the screen with a result. */
    public static class JSInterface {
        @JavascriptInterface
        public void closeWebView(String param) {
            webviewself.finishWithResult(param);
        }
    }
}
