/*
 * Stand-in for the Weibo share SDK (an outside share service, not rebuilt here):
 * the Weibo app's answer to a share: 0 success, 1 cancelled, 2 failed.
 */
package com.sina.weibo.sdk.api.share;

public class BaseResponse {

    public int errCode;
    public String errMsg;
}
