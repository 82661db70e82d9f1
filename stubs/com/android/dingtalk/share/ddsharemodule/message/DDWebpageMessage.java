package com.android.dingtalk.share.ddsharemodule.message;

/** Stand-in for the DingTalk share SDK. */
public class DDWebpageMessage {
    public String mUrl;
}
