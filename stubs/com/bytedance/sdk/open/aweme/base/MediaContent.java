package com.bytedance.sdk.open.aweme.base;

/** Stand-in for the Douyin open SDK. */
public class MediaContent {
    public VideoObject mMediaObject;
}
