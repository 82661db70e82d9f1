package com.android.dingtalk.share.ddsharemodule.message;

/** Stand-in for the DingTalk share SDK. */
public class DDMediaMessage {
    public String mTitle;
    public String mContent;
    public String mThumbUrl;
    public Object mMediaObject;
}
