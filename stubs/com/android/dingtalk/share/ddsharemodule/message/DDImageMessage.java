package com.android.dingtalk.share.ddsharemodule.message;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/** Stand-in for the DingTalk share SDK: an image by URL or PNG bytes. */
public class DDImageMessage {
    public String mImageUrl;
    public byte[] mImageData;

    public DDImageMessage() {
    }

    /** Compresses the bitmap at once, since the caller may recycle it right after. */
    public DDImageMessage(Bitmap bitmap) {
        if (bitmap != null) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            mImageData = out.toByteArray();
        }
    }
}
