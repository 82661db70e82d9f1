package com.bytedance.sdk.open.aweme.share;

import com.bytedance.sdk.open.aweme.base.MediaContent;

/** Stand-in for the Douyin open SDK. */
public class Share {
    public static class Request {
        public MediaContent mMediaContent;
        public boolean shareToPublish;
        public String callerLocalEntry;
    }

    public static class Response {
        public int errorCode;
        public String errorMsg;
    }
}
