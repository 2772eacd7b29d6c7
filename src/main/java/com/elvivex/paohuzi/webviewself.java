/*
 * Shows a web page inside the app and reports back to Lua when the user closes it.
 * DeviceBridge.openWebView starts it with a JSON string holding url and optionally orientation and
 * closeTips, plus a Lua callback id. onCreate parses these, wires the back and close buttons, and
 * loads the page with JavaScript and a JSInterface object enabled. Closing goes through
 * finishWithResult, which uses the static instance and luaCallback fields to finish the screen and
 * send the last page title to the callback once. The class also carries standalone string and
 * number helpers that read no fields.
 */
package com.elvivex.paohuzi;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.elvivex.yangqianhua.yehaizi.SdkManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class webviewself extends AppCompatActivity {
    private WebView webView;
    private String url;

    private ImageButton backButton;
    private ImageButton closeButton;
    private TextView titleView;
    /**
     * Lua callback id from the launching intent; 0 means none, and finishWithResult resets it to 0
     * after one call.
     */
    private static int luaCallback = 0;

    /**
     * Last title the WebView reported; being static, it outlives this screen, so a later screen
     * sends it until a new title arrives.
     */
    private static String leavePageTitle = "";

    /**
     * Set in onCreate and cleared by finishWithResult, which uses it to tell whether a screen is
     * still open.
     */
    static webviewself instance;

    /**
     * Finishes the open screen and passes param to the Lua callback; a second call finds instance
     * null and returns, so the callback fires at most once per screen.
     */
    public static void finishWithResult( String param ){
        if( null == instance ){
            return;
        }
        instance.finish();
        instance = null;
        // Callback ids of 0 or below count as no callback.
        if( luaCallback > 0 ){
            SdkManager.callbackLuaFunc(luaCallback, param);
            luaCallback = 0;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);

        webviewself.instance = this;
        backButton = findViewById(R.id.imageButton);
        closeButton = findViewById(R.id.imageButton2);
        titleView = findViewById(R.id.textView);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webView.goBack();
            }
        });

        Intent intent = this.getIntent();
        Bundle bd = intent.getExtras();
        String jsonStrParam = bd.getString("paramStr");
        JsonParser parser = new JsonParser();
        // A missing or unparsable paramStr, or a missing url entry, throws here before any page
        // loads.
        final JsonObject returnData = parser.parse(jsonStrParam).getAsJsonObject();
        url = returnData.get("url").getAsString();
        luaCallback = bd.getInt("luaCallback");

        // Without an orientation entry the page opens in portrait; otherwise the number goes
        // straight to setRequestedOrientation, so it takes ActivityInfo codes such as 0 for
        // landscape and 1 for portrait.
        if (returnData.get("orientation") == null) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            //转屏处理
            int orientation = returnData.get("orientation").getAsInt();
            setRequestedOrientation(orientation);
        }

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With closeTips present its text appears in a YES/NO dialog and only YES closes
                // the page; without it the close button returns at once.
                if (returnData.get("closeTips") != null) {
                    new AlertDialog.Builder(webviewself.instance)
                            .setMessage(returnData.get("closeTips").getAsString())
                            .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    JsonObject retParam = new JsonObject();
                                    // Lua receives JSON with one key, e.g.
                                    // {"leavePageTitle":"Rules"}.
                                    retParam.addProperty("leavePageTitle", leavePageTitle);

                                    finishWithResult(retParam.toString());
                                }
                            })
                            .setNegativeButton("NO", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            })
                            .show();
                } else {
                    JsonObject retParam = new JsonObject();
                    retParam.addProperty("leavePageTitle", leavePageTitle);

                    finishWithResult(retParam.toString());

                }
            }
        });

        webView = findViewById(R.id.webview);
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link is loaded inside this WebView, and returning true marks the load as
                // handled, so links do not open in another app.
                view.loadUrl(url);
                return true;
            }
        });

        initSetting(webView);
        // Settings are applied before initWebView starts loading the URL.
        initWebView();
        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // The title is stored before the check, so a title starting with http is still
                // sent to Lua even though the bar shows nothing.
                leavePageTitle = title;
                if( title.startsWith("http") ){
                    titleView.setText("");
                }else{
                    titleView.setText(title);
                }
            }
        });
    }

    /**
     * Applies the page settings to the given WebView; onCreate calls it once, before the first
     * load.
     */
    public void initSetting(WebView webView) {
        WebSettings webSettings = webView.getSettings();
        webSettings.setLoadWithOverviewMode(false);
        webSettings.setSaveFormData(true);
                /*支持缩放*/
        webSettings.setSupportZoom(true);
                /*显示缩放控制  按钮*/
        webSettings.setBuiltInZoomControls(true);
                /*不显示webView缩放按钮*/
        webSettings.setDisplayZoomControls(false);
                /*启用应用缓存*/
        webSettings.setAppCacheEnabled(true);
                /*缓存模式*/
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // The page's viewport width is used, but with overview mode off the page is not zoomed out
        // to fit the screen.
        webSettings.setUseWideViewPort(true);
                /*缩放比例 1*/
        webView.setInitialScale(100);
                /*告诉WebView 启用JavaScript 执行*/
        webSettings.setJavaScriptEnabled(true);
                /*不阻止加载网络图片*/
        webSettings.setBlockNetworkImage(false);
                /*允许使用本地 DOM 储存*/
        webSettings.setDomStorageEnabled(true);
                /*设置加载html页面的排版算法*/
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
                /*支持多窗口*/
        webSettings.setSupportMultipleWindows(true);
        //5.0以上允许加载http和https混合的页面(5.0以下默认允许，5.0+默认禁止)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        webSettings.setTextZoom(100);  //防止字体变大
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // Loading an empty document and clearing history before destroy stops the current
            // page; webView is then nulled so it is not reused.
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();

            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }


    /**
     * Prints a letter derived from the fixed character z: 122 plus 5 is 127, which exceeds 86, so
     * res becomes 127-122+97-8 = 94 and the character with code 94, ^, is printed.
     */
    static void printLetter(String []args)
    {
        char letter='z';
        int val=letter;
        int res=val+5;
        if(res>86)
        {
            res=res-122+97-8;
            System.out.println((char)(Character.toLowerCase(res)));
        }
        else
        {
            System.out.println((char) (Character.toLowerCase(res)));
        }
    }


    /**
     * Returns true for 1 and for numbers with a divisor from 2 to number/2, e.g. 4 and 9; it
     * returns false otherwise, including for 2, 3, 7, 0 and negatives.
     */
    static boolean isPrime(int number) {
        boolean isPrime = true;
        if (number == 1) {
            return true;
        }
        for (int i = 2; i <= number / 2; i++) {
            if (number % i == 0) {
                return isPrime;
            }
        }
        isPrime = false;
        return isPrime;
    }

    /**
     * Returns all substrings shorter than str, sorted and deduplicated; "abc" gives [a, ab, b, bc,
     * c].
     */
    static List<String> getSubstrings(String str) {
        // 存储子串的集合,利用 TreeSet 排序和去除重复
        Set<String> set = new TreeSet<>();
        // 获取长度小于字符串长度的所有子串
        for (int i = 1; i < str.length(); i++) {
            for (int j = 0; j < str.length(); j++) {
                int end = j + i;
                if (end <= str.length())
                    set.add(str.substring(j, j + i));
            }
        }
        List<String> res = new ArrayList<>();
        res.addAll(set);
        return res;
    }

    /**
     * Keeps only ( and ), then repeatedly removes the bracket at index 0 together with the first )
     * after it; an emptied list gives true, while "(()" leaves one ( and gives false.
     */
    static Boolean isBalanced(String val) {
        String[] arr = val.split("");
        List<String> list = new ArrayList<>();
        for (int h = 0; h < arr.length; h++) {
            list.add(arr[h]);
        }
        for (int q = 0; q < list.size(); q++) {
            if (list.get(q).equals("(") || list.get(q).equals(")")) {

            } else {
                list.remove(q);
                q--;
            }
        }
        for (int d = 0; d < list.size(); d++) {
            if (list.get(0).equals("(") && list.get(d).equals(")")) {
                list.remove(d);
                list.remove(0);
                d = 0;
            }
        }
        if (list.size() == 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Counts the characters of val into the caller's map and removes the most frequent ones from
     * the character list, except at index 0; "abb" counts b=2 and returns [a].
     */
    static String removeMostFrequentChars(String val, Map<String, Integer> map) {
        String[] arr = val.split("");
        List<String> list = new ArrayList<>();
        for (int i = 0; i < arr.length; i++) {

            list.add(arr[i]);
            if (map.get(arr[i]) == null) {
                map.put(arr[i], 0);
            }
            if (map.get(arr[i]) != null) {
                int value = map.get(arr[i]);
                map.put(arr[i], ++value);
            }
        }
        Integer max = Integer.MIN_VALUE;
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Integer> entry : map.entrySet()) {
            if (entry.getValue() > max) {
                max = entry.getValue();
            }
        }
        for (Map.Entry<String, Integer> entry : map.entrySet()) {
            if (entry.getValue().equals(max)) {
                sb.append(entry.getKey());
            }
        }
        String[] arr2 = sb.toString().split("");
        for (int k = 0; k < arr2.length; k++) {
            System.out.println(arr2[k]);

            {
                for (int m = list.size() - 1; m > 0; m--) {
                    if (arr2[k].equals(list.get(m))) {
                        list.remove(m);
                    }
                }
            }
        }
        System.out.println(list);
        return list.toString();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The WebView is paused and resumed together with the activity.
        webView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
    }


    /**
     * Starts loading url, then exposes an SdkManager.JSInterface object to the page's scripts
     * under the name JSInterface.
     */
    private void initWebView() {
        webView.loadUrl(url);
        webView.addJavascriptInterface(new SdkManager.JSInterface(), "JSInterface");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks the page history; when there is none, the default handling closes the
        // screen without finishWithResult, so no Lua callback is sent on this path.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

}
