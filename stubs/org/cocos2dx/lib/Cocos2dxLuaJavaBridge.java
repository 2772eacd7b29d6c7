// Stand-in for the Cocos2d-x engine's Lua bridge: there is no Lua VM here.
// Each call is printed as one line and kept in calls, which tests read.
package org.cocos2dx.lib;

import java.util.ArrayList;
import java.util.List;

public class Cocos2dxLuaJavaBridge {
    public static final List<String> calls = new ArrayList<>();

    public static int callLuaGlobalFunctionWithString(String luaFunctionName, String value) {
        return record(luaFunctionName + " " + value);
    }

    public static int callLuaFunctionWithString(int luaFunctionId, String value) {
        return record(luaFunctionId + " " + value);
    }

    public static int releaseLuaFunction(int luaFunctionId) {
        return record("release " + luaFunctionId);
    }

    private static int record(String call) {
        System.out.println("Lua: " + call);
        calls.add(call);
        return 0;
    }
}
