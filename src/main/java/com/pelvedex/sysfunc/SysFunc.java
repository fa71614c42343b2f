/*
 * Keeps process-wide state for a cocos2d-x game activity. The constructor stores the activity in a
 * static field, and SaveIntData, LoadIntData, GetCurNet and Register all reach Android services
 * through it, so a SysFunc must be constructed before any of them runs, or they throw
 * NullPointerException. The public static strings and vectors are written by other code;
 * VersionCheckTest shows them filled from the version server's answer. The pause, resume,
 * activity-result and key methods do nothing beyond their return value. The two native methods
 * live in the loaded native library.
 */
package com.pelvedex.sysfunc;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.view.KeyEvent;

import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;

import java.util.Vector;

import org.cocos2dx.lib.Cocos2dxActivity;

public class SysFunc {

    /**
     * Name of the private preferences file that SaveIntData and LoadIntData share; renaming it
     * would hide every value saved under the old name.
     */
    static final String PREFS_NAME = "SysFunc";
    static final String WEIBO_APP_KEY = "YOUR_WEIBO_APP_KEY";

    /**
     * Static so that the static helpers have a Context; each new SysFunc replaces it with its own
     * activity.
     */
    static Cocos2dxActivity mActivity = null;

    /**
     * Stays null until Register runs.
     */
    public static IWeiboShareAPI wbApi = null;

    public static String mStrRoomConfig = "";
    public static String mStrDownLoadUrl = "";
    public static String mStrSoUrl = "";
    public static String mStrLoginIP = "";
    public static String mStrLobbyVersion = "";
    public static String mStrFunction = "";
    public static String mStrLobbyRecordInfo = "";
    public static Vector<String> mVecUpdateData = new Vector<String>();
    public static Vector<String> mVecSubUpdateInfo = new Vector<String>();

    Handler.Callback callback;
    int iconId;
    int shareIconId;

    public SysFunc(Cocos2dxActivity activity, Handler.Callback callback, int iconId, int shareIconId) {
        this.callback = callback;
        this.iconId = iconId;
        this.shareIconId = shareIconId;
        mActivity = activity;
    }

    /**
     * Must run after the constructor, because it reads mActivity.
     */
    public void Register() {
        wbApi = WeiboShareSDK.createWeiboAPI(mActivity, WEIBO_APP_KEY);
    }

    public static void SaveIntData(String key, int value) {
        // commit() writes synchronously, so the value is on disk when the method returns;
        // SysFuncTest reads it back after the activity is destroyed.
        mActivity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putInt(key, value).commit();
    }

    public static int LoadIntData(String key) {
        // A key that was never saved reads as 0, the same as a stored 0.
        return mActivity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getInt(key, 0);
    }

    /**
     * 当前网络: [0] 为 0 无网络, 1 WIFI, 2 其他网络
     */
    public static int[] GetCurNet() {
        // The array starts at 0, so a null or unconnected active network reports 0.
        int[] net = {0};
        ConnectivityManager manager = (ConnectivityManager) mActivity
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            // Every connected type except TYPE_WIFI gives 2; for example, TYPE_MOBILE gives 2.
            net[0] = info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
        }
        return net;
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * SysFunc 没有自己的窗口要关闭, 返回键交给引擎和 SimpleGame
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false means the key was not consumed, so the back key goes on to the engine
        // and SimpleGame.
        return false;
    }

    /**
     * Calling either native method before its library is loaded throws UnsatisfiedLinkError.
     */
    public static native void ButtonClickReturn(int id, int result);

    public static native void MainThreadRun();
}
