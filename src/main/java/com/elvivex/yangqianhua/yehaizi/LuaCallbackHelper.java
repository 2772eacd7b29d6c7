/*
 * Turns a JSON result into text and hands it to SdkManager, which runs the Lua function on the GL
 * thread and then releases it.
 */
package com.elvivex.yangqianhua.yehaizi;

import com.google.gson.JsonObject;

public class LuaCallbackHelper {
    public static void callbackLuaFunc(int luaFunc, JsonObject result) {
        SdkManager.callbackLuaFunc(luaFunc, result.toString());
    }
}
