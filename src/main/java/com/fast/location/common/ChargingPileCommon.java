/*
 * Shared helpers for the charging-pile features: device and storage checks, light-themed dialogs,
 * app version lookup, SharedPreferences access, and the JSON used in server calls. getCommonBodyJs
 * supplies the base POST body (client name, version, timestamp), which callers extend with their
 * own fields. processResultCommonError turns a server reply into a ReqResult with code, message
 * and optional data. getCommonHeaderMap builds headers that carry either a user id or, for unknown
 * users, a timestamp-derived token. The app folder path is cached in a static field after the
 * first successful lookup.
 */
package com.fast.location.common;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.fast.location.demo.LocationApplication;
import com.fast.location.model.ReqResult;
import com.fast.location.utils.EncryptUtil;
import com.fast.location.utils.JSONUtils;
import com.fast.location.utils.LogUtils;
import com.fast.location.utils.StringUtils;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChargingPileCommon {

    private static final String APP_FOLDER_NAME = "ChargingPile";
    /**
     * Stays null until external storage is mounted and the folder exists, so getAppFolder retries
     * on every call until then.
     */
    private static String APP_FOLDER = null;

    /**
     * API level 15 is the threshold both dialog factories use to choose the device-default light
     * theme.
     */
    public static boolean isHighFifteen() {
        if (Build.VERSION.SDK_INT >= 15) {
            return true;
        }
        return false;
    }

    public static String getSdcardDir() {
        String result = null;
        // Returns null when storage is not mounted, so callers must handle null.
        if (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
            result = Environment.getExternalStorageDirectory().toString();
        } else {
            result = null;
        }
        return result;
    }

    public static String getAppFolder() {

        if (APP_FOLDER == null) {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                File targetAppFolder = new File(Environment.getExternalStorageDirectory().toString() + File.separator + APP_FOLDER_NAME);
                if (!targetAppFolder.exists()) {
                    targetAppFolder.mkdirs();
                }

                // mkdirs can fail, so the path is cached only if a directory really exists
                // afterwards.
                if (targetAppFolder.exists() && targetAppFolder.isDirectory()) {
                    APP_FOLDER = targetAppFolder.toString();
                }
            }
        }
        return APP_FOLDER;
    }

    //兼容高版本显示白色主题的AlertDialog
    @SuppressLint("NewApi")
    public static AlertDialog.Builder getWhiteThemDialogBuilder(Context context) {
        if (isHighFifteen()) {
            return new AlertDialog.Builder(context, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        } else {
            return new AlertDialog.Builder(context);
        }
    }

    @SuppressLint("NewApi")
    public static ProgressDialog getWhiteThemProgressDlg(Context context) {
        if (isHighFifteen()) {
            return new ProgressDialog(context, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        } else {
            return new ProgressDialog(context);
        }
    }

    /**
     * 生成公共的Header
     * @param userId  0:未知用户
     * @return
     */
    public static Map<String, String> getCommonHeaderMap(int userId) {
        Map<String, String> map = new HashMap<String, String>();

        // Milliseconds since the epoch, so the token differs between calls made in different
        // milliseconds.
        String timestamp = String.valueOf(new Date().getTime());
        map.put("timestamp", timestamp);
        // A positive id sends userid and no token. Zero or a negative id sends an MD5 of the
        // timestamp joined with a fixed suffix, and no userid.
        if(userId>0){
            map.put("userid", String.valueOf(userId));
        }else {
            String token = EncryptUtil.md5(timestamp+ "5LiK5rW35p2w6Iiq6L2v5Lu25pyJ6ZmQ5YWs5Y+4");
            map.put("token", token);
        }
        return map;
    }

    /**
     * 生成公共的HttpPOST请求的JSON
     * @return
     */
    public static JSONObject getCommonBodyJs(){
        JSONObject js = new JSONObject();
        try {
            js.put("clientName", "Android");
            js.put("clientVersion", getClientVersion());

            // Sent as a string of milliseconds.
            String timestamp = String.valueOf(new Date().getTime());
            js.put("timestamp", timestamp);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return js;
    }

    /**
     * Returns an empty string if the package lookup fails, whereas getVersionName returns null in
     * that case.
     */
    public static String getClientVersion() {
        String version = "";
        try {
            PackageManager packageManager = LocationApplication.getInstance().getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(LocationApplication.getInstance().getPackageName(), 0);
            return packageInfo.versionName;
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return version;
    }

    public static boolean isNetworkAvailable(Context context) {
        // A null context falls back to the application instance.
        context = context != null ? context : LocationApplication.getInstance();
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connectivity != null) {
            // Returns true as soon as any network reports CONNECTED. A null manager or null array
            // counts as offline.
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /*
         * 验证密码==》密码长度>=6
         */
    public static boolean validPwd(String pwd) {
        // Null or empty passwords fail; otherwise only length counts, so "abcdef" passes and
        // "abcde" fails.
        if (StringUtils.isEmpty(pwd)) {
            return false;
        } else if (pwd.length() >= 6) {
            return true;
        } else {
            return false;
        }
    }

    public static void saveSharedPrefer(String key, String value) {
        SharedPreferences settings = LocationApplication.getInstance().getApplicationContext().getSharedPreferences("ChargingPileApp", Context.MODE_PRIVATE);
        // commit writes synchronously and its result is ignored. loadConfig reads the same
        // "ChargingPileApp" file and returns "" for a missing key.
        settings.edit().putString(key, value).commit();
    }

    public static String loadConfig(String key) {
        SharedPreferences localSharedPreferences = LocationApplication.getInstance().getApplicationContext().getSharedPreferences("ChargingPileApp", Context.MODE_PRIVATE);
        return localSharedPreferences.getString(key, "");
    }

    /**
     * 处理基础API的JSON返回结果,包括基础错误处理
     * @param resultStr
     * @return  返回ReqResult类型的对象
     * @throws JSONException
     */
    public static ReqResult processResultCommonError(String resultStr) throws JSONException {
        ReqResult result = new ReqResult();
        // An empty or null reply becomes code 1 without parsing, the same code callers use for
        // their own local failures.
        if (TextUtils.isEmpty(resultStr)) {
            LogUtils.e("processResultCommonError", "The activity request through HTTP is null");
            result.code = "1";
            result.message = "返回结果为空";
            return result;
        }

        JSONObject js = new JSONObject(resultStr);
        // getString throws JSONException when code is missing, so callers must catch it. A numeric
        // code such as 0 comes back as "0".
        String code = js.getString("code");
        String msg = "";
        // msg takes precedence over message when both are present. With neither, the message stays
        // empty.
        if (js.has("msg")) {
            msg = js.getString("msg");
        } else if (js.has("message")) {
            msg = js.getString("message");
        }

        result.code = code;
        result.message = msg;

        if (JSONUtils.has(js, "data")) {
            // An object or array under data is kept as its JSON text for the caller to parse.
            String dataStr = js.getString("data");
            result.data = dataStr;
        }

        return result;
    }


    public static String getVersionName() {
        try {
            PackageManager packageManager = LocationApplication.getInstance().getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(LocationApplication.getInstance().getPackageName(), 0);
            return packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static int getVersionCode() {
        try {
            PackageManager packageManager = LocationApplication.getInstance().getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(LocationApplication.getInstance().getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 0 signals that the package lookup failed.
        return 0;
    }
}
