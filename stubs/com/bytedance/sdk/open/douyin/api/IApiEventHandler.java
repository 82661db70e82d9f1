package com.bytedance.sdk.open.douyin.api;

import com.bytedance.sdk.open.aweme.share.Share;

/** Stand-in for the Douyin open SDK. */
public interface IApiEventHandler {
    void onResp(Share.Response resp);
}
