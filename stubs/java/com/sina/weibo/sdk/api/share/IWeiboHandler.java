/*
 * Stand-in for the Weibo share SDK (an outside share service, not rebuilt here):
 * what receives the Weibo app's answer to a share.
 */
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {

    interface Response {
        void onResponse(BaseResponse baseResp);
    }
}
