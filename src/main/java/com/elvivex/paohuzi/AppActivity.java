/*
 * Hosts the Cocos2d-x game and links launch data, the clipboard and screen orientation to the Lua
 * side. onCreate runs the SDK setup, stores this instance in static fields that the static helpers
 * here and DeviceBridge read, and then parses the launch intent into invite_string through
 * handleIntent. Intents that reach the running activity take another path: onNewIntent packs the
 * URI into JSON and hands it to the Lua global onLaunchSchemeParam on the GL thread. The class
 * also carries standalone string and number routines that read no fields.
 */
package com.elvivex.paohuzi;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonObject;
import com.elvivex.yangqianhua.yehaizi.SdkManager;
import com.elvivex.yangqianhua.yehaizi.AnalyticsApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class AppActivity extends Cocos2dxActivity {
    /**
     * Log tag for the invite messages written by handleIntent.
     */
    private String TAG = "GPS";
    /**
     * Invite data found at launch: the backinfo extra, the raw query of a joinRoom link, or a
     * roomid/clubID string built from the link; it stays empty until handleIntent finds one of
     * these.
     */
    public static String invite_string="";
    /**
     * Set only by a task-root onCreate; setLandscape and setPortrait dereference it.
     */
    static  AppActivity instance;
	/**
	 * Obtained in onCreate and shared by setClipboardText and clipGetString.
	 */
	private static ClipboardManager clipboardManager;
	private static ClipData clipData;


	/**
	 * Forwards every activity result to the SDK after the base class has handled it.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
   	  SdkManager.getInstance().onActivityResult(requestCode,resultCode,data);
	}
	/**
	 * Static so callers need no activity reference; it acts on whichever instance onCreate stored
	 * last.
	 */
	public static void setLandscape() {
        instance.setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE );
    }
    public static void setPortrait() {
        instance.setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_PORTRAIT );
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {

        super.onCreate(savedInstanceState);

        // When this activity is not the root of its task, the SDK setup, static registration and
        // intent parsing below are skipped, so the statics keep pointing at the instance that ran
        // them earlier.
        if (!isTaskRoot()) {
            return;
        }

        SdkManager.getInstance().init(this);
        DeviceBridge.activity = this;
        AnalyticsApplication.currentActivity = this;
        instance = this;
        clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // The launch intent is parsed here; intents delivered to the running activity go to
        // onNewIntent, which does not touch invite_string.
        handleIntent(getIntent());

	}



    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        String schemeUri = intent.getDataString();
        Uri uri = intent.getData();
        // Intents without a data URI are ignored, so nothing reaches Lua.
        if( null == uri ){
            return;
        }
        final JsonObject json = new JsonObject();
        // The full URI string is kept under _orgString so Lua also gets the unparsed form.
        json.addProperty("_orgString", schemeUri);

        Set<String> queryNames = uri.getQueryParameterNames();
        // Each query name becomes a property, and getQueryParameter returns the first value when a
        // name repeats; a query key named _orgString replaces the raw string, and keys named _auth
        // or _path are replaced in turn by the lines below.
        for( String key : queryNames ){
            String value = uri.getQueryParameter(key);
            json.addProperty(key, value);
        }

        json.addProperty("_auth", uri.getAuthority());
        // For a URI with authority h, path /p and query roomid=5&type=1, the JSON holds
        // _orgString, roomid "5", type "1", _auth "h" and _path "/p".
        json.addProperty("_path", uri.getPath());

        // The Lua call is posted to the GL thread, where the Lua engine runs; any exception there
        // is only printed.
        runOnGLThread(new Runnable() {
            public void run() {
                try {
                    Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("onLaunchSchemeParam", json.toString());

                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(final int _requestCode, final String[] _permissions, final int[] _grantResults) {
        super.onRequestPermissionsResult(_requestCode, _permissions, _grantResults);
        // Permission results go to the SDK after the base class has seen them.
        SdkManager.getInstance().onRequestPermissionsResult(_requestCode,_permissions,_grantResults);
    }

    public static int parseHandleCode() {

        return Integer.parseInt(getHandleCode());
    }



    /**
     * Returns true in every case, even when the clipboard call throws, including when onCreate has
     * not yet stored clipboardManager.
     */
    public  static boolean setClipboardText(String text)  {
        try {
            // 剪切板
            clipData = ClipData.newPlainText("text", text);
            // 把ClipData内容放到系统剪贴板里。
            clipboardManager.setPrimaryClip(clipData);

        } catch (Exception e) {

        }
        return true;
    }
    /**
     * Reached through DeviceBridge.getClipboardText; reads only the first item of the primary
     * clip.
     */
    public String clipGetString() {
        try {
            ClipData clip = clipboardManager.getPrimaryClip();
            if (clip == null)
                return "";

            ClipData.Item item = clip.getItemAt(0);
            // Any exception, such as an item with no text, falls through to the empty result, so
            // callers get "" both for an empty clipboard and for a failure.
            return item.getText().toString();

        } catch (Exception e) {
        }
        return "";
    }
    /**
     * Writes a downsampled JPEG copy of the image into the app's private files directory under
     * outFileName and returns that path.
     */
    public static String compressPixelStr(String  image,int sampleSize,String outFileName){
        String rtnFilePath="";
        File imageFile=new File(image);

            BitmapFactory.Options newOpts = new BitmapFactory.Options();
        // This first pass only reads the image size into newOpts; the flag has to be reset so the
        // second decode returns a bitmap.
        newOpts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imageFile.getAbsolutePath(),newOpts);
            newOpts.inJustDecodeBounds =false;
            // BitmapFactory rounds sampleSize down to a power of two: a 4000x3000 image with 4
            // decodes at 1000x750, while 3 acts like 2 and gives 2000x1500.
            newOpts.inSampleSize=sampleSize;
            Bitmap bit=BitmapFactory.decodeFile(imageFile.getAbsolutePath(),newOpts);
            ByteArrayOutputStream baos=new ByteArrayOutputStream();
            // Quality 100 keeps full JPEG quality, so the file shrinks only through the sampling
            // above.
            bit.compress(Bitmap.CompressFormat.JPEG,100,baos);
            try {
                // The path is assigned before the stream opens, so it is returned even when
                // writing fails and the error is only printed.
                rtnFilePath= AppActivity.getContext().getFilesDir()+"/"+outFileName;
                FileOutputStream fos=new FileOutputStream(new File(rtnFilePath));
                fos.write(baos.toByteArray());
                fos.flush();
                fos.close();
            }catch (FileNotFoundException e){
                e.printStackTrace();
            }catch (IOException e){
                e.printStackTrace();
            }
        return   rtnFilePath;
    }

    public static String getHandleCode() {

        return "ekeod,d";
    }

    /**
     * Fills invite_string from the intent: a backinfo extra first, then a matching data URI, which
     * replaces that value when its rules apply.
     */
    public void handleIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes the getIntent calls below, and later ones, return this intent.
        setIntent(intent);
        //获取 backinfo 参数
        String backinfo = getIntent().getStringExtra("backinfo");
        if (!TextUtils.isEmpty(backinfo)) {
            invite_string = backinfo;
            // Removing the extra means later reads of this intent no longer see it.
            getIntent().removeExtra("backinfo");
        }
        //获取网页启动app的数据
        Uri uri = getIntent().getData();
        if (uri != null) {
            String host = uri.getHost();
            String path = uri.getPath();
            String scheme = uri.getScheme();
            // Only links whose host and scheme end with the expected suffixes are used; any other
            // URI leaves invite_string as set above.
            if (!TextUtils.isEmpty(host) && host.endsWith("game.example") && !TextUtils.isEmpty(scheme) && (scheme.endsWith("qianshoupaohuzi"))) {
                if (!TextUtils.isEmpty(path) && path.endsWith("joinRoom")) {
                    Log.d(TAG, "mRoomId--query" + uri.getQuery());
                    // For a joinRoom path the whole raw query is stored as is, e.g.
                    // roomid=88&clubID=7.
                    invite_string = uri.getQuery();
                } else {
                    String roomid = uri.getQueryParameter("roomid");
                    String clubID = uri.getQueryParameter("clubID");
                    String type = uri.getQueryParameter("type");
                    // Only type 1 rebuilds the string: roomid 88 with clubID 7 gives
                    // roomid=88&clubID=7, a missing clubID gives roomid=88, and a missing roomid
                    // gives roomid=null through concatenation; other types keep the earlier value.
                    if ("1".equals(type)) {
                        invite_string = "roomid=" + roomid;
                        if (!TextUtils.isEmpty(clubID)) {
                            invite_string =invite_string+ "&clubID=" + clubID;
                        }
                        Log.d(TAG, "webqueryString1:" + invite_string);
                    }
                    Log.d(TAG, "webqueryString2:" + invite_string);
                }
            }
        }
    }

    /**
     * Prints a letter derived from the fixed character z: 122 plus 5 is 127, which exceeds 90, so
     * res becomes 127-122+96 = 101 and e is printed.
     */
    static void printLetter(String []args)
    {
        char letter='z';
        int val=letter;
        int res=val+5;
        if(res>90)
        {
            res=res-122+96;
            System.out.println((char)(Character.toLowerCase(res)));
        }
        else
        {
            System.out.println((char) (Character.toLowerCase(res)));
        }
    }


    /**
     * Returns true for 1 and for any number with a divisor from 2 to number/2, e.g. 4 or 9; it
     * returns false when no such divisor exists, which covers 2, 3, 7, 0 and negatives because the
     * loop never finds one.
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
     * Collects every substring shorter than str, sorted and deduplicated by the TreeSet; "aba"
     * gives [a, ab, b, ba], a string of length 0 or 1 gives an empty list, and str itself is never
     * included.
     */
    static List<String> getSubstrings(String str) {
        // 存储子串的集合,利用 TreeSet 排序和去除重复
        Set<String> set = new TreeSet<>();
        // 获取长度小于字符串长度的所有子串
        for (int i = 1; i < str.length(); i++) {
            // Start positions whose end would pass the string length are filtered out by the check
            // below.
            for (int j = 0; j < str.length(); j++) {
                int end = j + i;
                if (end<=str.length())
                    set.add(str.substring(j,j+i));
            }
        }
        List<String> res =new ArrayList<>();
        res.addAll(set);
        return res;
    }
    /**
     * Counts each character of val into the caller's map, which keeps any counts it already held,
     * then removes the top-count characters from the character list and returns that list's
     * toString form.
     */
    static String removeMostFrequentChars(String val, Map<String, Integer> map){
        // split("") yields one-character strings; an empty val yields a single empty string, which
        // is counted as well.
        String []arr=val.split("");
        List<String> list=new ArrayList<>();
        for (int i=0;i<arr.length;i++) {

            list.add(arr[i]);
            if (map.get(arr[i])==null)
            {
                map.put(arr[i],0);
            }
            if (map.get(arr[i])!=null) {
                int value=map.get(arr[i]);
                map.put(arr[i],++value);
            }
        }
        Integer max=Integer.MIN_VALUE;
        StringBuilder sb=new StringBuilder();
        for (Map.Entry<String,Integer> entry:map.entrySet()) {
            if (entry.getValue()>max) {
                max = entry.getValue();
            }
        }
        // Every key tied at the maximum is appended, so several characters can be removed.
        for (Map.Entry<String,Integer> entry:map.entrySet()) {
            if (entry.getValue().equals(max))
            {
                sb.append(entry.getKey());
            }
        }
        String[]arr2=sb.toString().split("");
        for (int k=0;k<arr2.length;k++) {
            System.out.println(arr2[k]);

            {
                // Walking from the end keeps removals from shifting the indices still to visit;
                // the loop stops before index 0, so "aab" counts a=2, removes the a at index 1 and
                // returns [a, b].
                for (int m = list.size() - 1; m > 0; m--) {
                    if (arr2[k].equals(list.get(m)))
                    {
                        list.remove(m);
                    }
                }
            }
        }
        System.out.println(list);
        return list.toString();
    }

    /**
     * Reports whether the parentheses in val pair up, ignoring every other character: "(a)()"
     * gives true, ")(" gives false, and an empty string gives true.
     */
    static Boolean isBalanced(String val){
        String []arr=val.split("");
        List<String> list=new ArrayList<>();
        for (int h=0;h<arr.length;h++) {
            list.add(arr[h]);
        }
        for (int q=0;q<list.size();q++) {
            if (list.get(q).equals("(")||list.get(q).equals(")")){

            }else{
                // q-- keeps the index on the element that slid into the removed slot.
                list.remove(q);
                q--;
            }
        }
        for (int d=0;d<list.size();d++) {
            // Each match removes the bracket at index 0 together with the first ) after it;
            // setting d to 0 plus the loop increment restarts the scan at index 1.
            if (list.get(0).equals("(") && list.get(d).equals(")")) {
                list.remove(d);
                list.remove(0);
                d=0;
            }
        }
        if (list.size()==0)
        {
            return true;
        }else{
            return false;
        }
    }
}
