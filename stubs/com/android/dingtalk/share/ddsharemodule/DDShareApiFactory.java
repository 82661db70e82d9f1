package com.android.dingtalk.share.ddsharemodule;

import android.content.Context;

/** Stand-in for the DingTalk share SDK. */
public class DDShareApiFactory {
    public static IDDShareApi createDDShareApi(Context context, String appId, boolean checkSignature) {
        return new IDDShareApi(context, appId);
    }
}
