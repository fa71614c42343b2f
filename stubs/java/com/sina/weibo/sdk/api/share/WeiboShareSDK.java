/*
 * Stand-in for the Weibo share SDK (an outside share service, not rebuilt here): the factory of
 * IWeiboShareAPI. The Weibo app answers a share with an intent whose extras are EXTRA_ERR_CODE
 * (int) and EXTRA_ERR_MSG (String); handleWeiboResponse hands them on as a BaseResponse.
 */
package com.sina.weibo.sdk.api.share;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class WeiboShareSDK {

    public static final String EXTRA_ERR_CODE = "weibo.errCode";
    public static final String EXTRA_ERR_MSG = "weibo.errMsg";

    public static IWeiboShareAPI createWeiboAPI(Context context, final String appKey) {
        Log.i("WeiboShareSDK", "createWeiboAPI " + appKey);
        return new IWeiboShareAPI() {
            @Override
            public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response response) {
                if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
                    return false;
                }
                BaseResponse baseResp = new BaseResponse();
                baseResp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, 0);
                baseResp.errMsg = intent.getStringExtra(EXTRA_ERR_MSG);
                Log.i("WeiboShareSDK", "handleWeiboResponse " + appKey + " " + baseResp.errCode);
                response.onResponse(baseResp);
                return true;
            }
        };
    }
}
