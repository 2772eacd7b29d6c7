/*
 * Exposes device and app details and a few actions as static methods, all working through the
 * activity that AppActivity.onCreate stores in the activity field. initJson and openWebView post
 * their work to the UI thread; the other methods run on the calling thread. Two helpers read a
 * hidden folder on external storage named from the Base64 of the package name.
 */
package com.elvivex.paohuzi;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Vibrator;
import android.util.Base64;
import android.util.Log;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceBridge {
    /**
     * Null until a task-root AppActivity has run onCreate; every method that reads it depends on
     * that.
     */
    public static AppActivity activity = null;

    /**
     * Refetched from the system on each vibrate2 call.
     */
    private static Vibrator vibrator;
    /**
     * Returns the installed versionName, or an empty string when the lookup throws.
     */
    public static String getAppVersion() {
        try {
            PackageInfo pInfo = DeviceBridge.activity.getPackageManager().getPackageInfo(DeviceBridge.activity.getPackageName(), 0);
            return pInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getClipboardText() {
        return activity.clipGetString();
    }

    public static boolean getIsDebug() {
        return false;
    }

    /**
     * finish is requested, and then System.exit ends the whole process.
     */
    public static void exitApp(){
        activity.finish();
        System.exit(0);
    }



    /**
     * Returns the folder's absolute path, with no trailing slash since File normalises it, or an
     * empty string when the folder does not exist.
     */
    public static String getDataDirPath(){
        String packageName = activity.getPackageName();
        String tgtPackageName = Base64.encodeToString(packageName.getBytes(), Base64.NO_WRAP);
        String strPath = Environment.getExternalStorageDirectory() + "/." + tgtPackageName +"/";
        File file = new File(strPath);
        if( !file.exists() ){
            strPath = "";
        }else{
            strPath = file.getAbsolutePath();
        }

        return strPath;
    }

    /**
     * Parses jsonParams on the UI thread; its only outcome is a debug log line when parsing fails.
     */
    public static void initJson(String jsonParams, int errCallFunc) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    new JSONObject(jsonParams);

                } catch (JSONException e) {
                    String errStr = "init err:" + e.toString();
                    Log.d("ad", errStr);
                }
            }
        });
    }

    public static boolean copyToClipboard(String text){
        return AppActivity.setClipboardText(text);
    }
    public static String getModel() {
        return Build.MODEL;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    /**
     * Joins three values with colons, e.g. brand:model:10&29 on an Android 10 device.
     */
    public static String getSystemInfo() {
       String brand = getBrand();
       String model = getModel();
       String os = getOsVersion();

       return brand + ":" + model + ":" + os;
    }

    /**
     * Release name and API level joined by &.
     */
    public static String getOsVersion() {
        return Build.VERSION.RELEASE + "&" + Build.VERSION.SDK_INT;
    }

    public static void vibrate2() {
        vibrator = (Vibrator) activity.getSystemService(Activity.VIBRATOR_SERVICE);
        vibrator.vibrate(200); // 参数是震动时间(long类型)

        Log.i("cocos2d-x", "ShockBegin");
    }

    /**
     * Hands the URL to any app that handles ACTION_VIEW; an exception such as no matching app is
     * swallowed, so the caller gets no failure signal.
     */
    public static void openUrl(String strUrl ){
        System.out.println(strUrl);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(strUrl));
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
        }

    }
    /**
     * Returns the modification time in whole seconds as text, e.g. 12345678 ms becomes 12345; a
     * missing file gives "0".
     */
    public static String getFileModifiedTime(String fileName){
        String packageName = activity.getPackageName();
        String tgtPackageName = Base64.encodeToString(packageName.getBytes(), Base64.NO_WRAP);
        String strPath = Environment.getExternalStorageDirectory() + "/." + tgtPackageName + "/" + fileName;

        File file = new File( strPath );
        if( file.exists() ){
            String rst = "" + file.lastModified();
            return rst.substring(0, rst.length()-3); ///去掉毫秒的3位
        }
        return "0";
    }
    /**
     * Sums the divisors from 1 to num/2 and compares the sum with num: 6 gives 1+2+3 = 6 and true,
     * 8 gives 7 and false; 1 and negatives give false, and 0 gives true since the sum stays 0.
     */
    static boolean isPerfect(int num) {
        int sum=0;
        for (int i=1;i<=num/2;i++) {
            if (num%i==0) {
                sum=sum+i;
            }
        }
        return num==sum;
    }

    /**
     * Starts webviewself with the JSON string and the Lua callback id as extras; webviewself reads
     * paramStr and luaCallback back out and later passes its result to that callback.
     */
    public static void openWebView( final String jsonStr, final int luaCallback ){
        activity.runOnUiThread( new Runnable() {
            @Override
            public void run() {
                Intent it = new Intent();
                it.setClass(activity, webviewself.class);

                Bundle b=new Bundle();
                b.putString("paramStr", jsonStr);
                b.putInt("luaCallback", luaCallback);
                it.putExtras(b);
                
                activity.startActivity(it);
            }
        });
    }
}
