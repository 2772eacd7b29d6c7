/*
 * Drives Google Sign-In on behalf of Lua scripts. init builds a client that asks for an ID token
 * for the server client id and for the email, and stores it in a static field. startSignIn records
 * the Lua callback id and launches the sign-in activity with request code 11086. The Intent it
 * returns, passed to onGetToken, and refreshIdToken's silent sign-in both end in
 * handleSignInResult, which replies {result 0, token} or {result 1} and resets the id. The file
 * also holds string helpers: substring collection, a character print and a parentheses balance
 * check.
 */
package com.elvivex.yangqianhua.yehaizi;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.gson.JsonObject;
import com.elvivex.paohuzi.AppActivity;
import com.elvivex.paohuzi.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * 谷歌登录
 */
public class GoogleSignInHelper {
    private final static String logTag = "Myadsjofeoogle";

    private AppActivity mActivity = null;
    private static GoogleSignInHelper instance = null;
    private static GoogleSignInClient signInClient = null;
    /**
     * The same code must be used to pick out this sign-in's result among the activity's results.
     */
    static int signInRequestCode = 11086;

    /**
     * Lua function id waiting for a sign-in reply; 0 means none is pending.
     */
    static int luaCallbackId = 0;

    private static void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        JsonObject result = new JsonObject();
        try {
            // getResult throws ApiException when sign-in failed, which leads to result 1 with no
            // token.
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            String tokenId = account.getIdToken();
            Log.i(GoogleSignInHelper.logTag, "handleSignInResult: signed in");
            result.addProperty("result", 0);
            result.addProperty("token", tokenId);
        } catch (ApiException e) {
            Log.w(GoogleSignInHelper.logTag, "handleSignInResult:error", e);
            result.addProperty("result", 1);
        }
        LuaCallbackHelper.callbackLuaFunc(GoogleSignInHelper.luaCallbackId, result);
        // Reset after each reply, whether it reports success or failure.
        GoogleSignInHelper.luaCallbackId = 0;

    }
    void init(AppActivity activity){
        this.mActivity = activity;
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(mActivity.getString(R.string.server_client_id))
                .requestEmail()
                .build();
        // The client is static and is used by every sign-in method, so init must run before any of
        // them.
        GoogleSignInHelper.signInClient = GoogleSignIn.getClient(mActivity, gso);
    }

    public static void startSignIn(int tempLuaCallbackId){
        GoogleSignInHelper.luaCallbackId = tempLuaCallbackId;
        Intent signInIntent = GoogleSignInHelper.signInClient.getSignInIntent();
        // The sign-in screen is started from the activity held by the singleton; the reply is sent
        // only when the returned Intent reaches onGetToken.
        GoogleSignInHelper.getInstance().mActivity.startActivityForResult(signInIntent, GoogleSignInHelper.signInRequestCode);
    }

    public static GoogleSignInHelper getInstance(){
        if(instance == null){
            instance = new GoogleSignInHelper();
        }
        return instance;
    }
    public static void signOut(){
        // The completion listener is empty, so the outcome of sign-out is not reported to Lua.
        GoogleSignInHelper.signInClient.signOut().addOnCompleteListener(getInstance().mActivity, new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {

            }
        });
    }
    public static void revokeAccess(){
        GoogleSignInHelper.signInClient.revokeAccess().addOnCompleteListener(getInstance().mActivity, new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {

            }
        });
    }
    public static void refreshIdToken(){
        // silentSignIn works without showing UI; its reply goes to whatever luaCallbackId holds at
        // completion.
        Task<GoogleSignInAccount> task = GoogleSignInHelper.signInClient.silentSignIn();
        task.addOnCompleteListener(getInstance().mActivity, new OnCompleteListener<GoogleSignInAccount>() {
            @Override
            public void onComplete(Task<GoogleSignInAccount> task) {
                GoogleSignInHelper.handleSignInResult(task);
            }
        });
    }
    public void onGetToken(Intent data){
        Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
        handleSignInResult(task);
    }

    /**
     * Returns each distinct substring with a length from 1 to s.length() - 1, excluding the whole
     * string, in sorted order. "aba" gives [a, ab, b, ba].
     */
    static List<String> collectSubstrings(String s){
        Set<String> ss = new TreeSet<>();
        for (int k = 1; k < s.length(); k++) {
            // 从startId连续截取k个字符
            for(int startId=0;startId<s.length();startId++){
                int endId = startId + k;
                if(endId<= s.length()){
                    String subString = s.substring(startId,endId );
                    ss.add(subString);
                }
            }

        }
        List<String> result = new ArrayList<String>();
        result.addAll(ss);
        return  result;
    }

    static void printShifted(String p[]){
        // 'l' is 108, so code is 113, which is above 107, and the first branch prints the char for
        // 113.
        int code = "l".charAt(0) + 5;
        if (code > 107) {
            System.out.println((char) Character.toLowerCase(code));
        } else {
            code += 97;
            System.out.println((char) Character.toLowerCase(code - 116 - 1));
        }
    }

    static Boolean isBalanced(String param) {
        // Splitting on the empty string yields one element per character.
        String[] chars = param.split("");
        List<String> list = new ArrayList<>();
        for (int i = 0; i < chars.length; i++){
            list.add(chars[i]);
        }
        for (int i = 0; i < list.size(); i++) {
            if (!list.get(i).equals("(") && !list.get(i).equals(")")) {
                list.remove(i);
                // Stepping back keeps the element that shifted into slot i from being skipped.
                i--;
            }
        }
        for (int i = 0; i < list.size(); i++) {
            // Pairs the leading "(" with the first ")" found and removes both, then starts the
            // scan again. A leading ")" never matches, so ")(" returns false.
            if (list.get(0).equals("(") && list.get(i).equals(")")) {
                // Removing index i before index 0 keeps i pointing at the ")"; removing 0 first
                // would shift it.
                list.remove(i);
                list.remove(0);
                i = 0;
            }
        }
        // True only when every parenthesis was paired. "(a)()" reduces to ["(", ")", "(", ")"],
        // then to ["(", ")"], then to empty, so it returns true.
        if (list.size() == 0) {
            return true;
        } else {
            return false;
        }
    }
}
