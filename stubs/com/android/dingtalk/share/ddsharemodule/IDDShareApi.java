/*
 * Imitates the DingTalk share API with a package lookup and a plain ACTION_SEND intent carrying
 * the message fields as extras; isDDSupportAPI here only checks that DingTalk is installed, while
 * the real SDK also checks its version.
 */
package com.android.dingtalk.share.ddsharemodule;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.android.dingtalk.share.ddsharemodule.message.DDImageMessage;
import com.android.dingtalk.share.ddsharemodule.message.DDMediaMessage;
import com.android.dingtalk.share.ddsharemodule.message.DDWebpageMessage;
import com.android.dingtalk.share.ddsharemodule.message.SendMessageToDD;

/** Stand-in for the DingTalk share SDK: sends to the DingTalk app. */
public class IDDShareApi {
    public static final String DINGTALK_PACKAGE = "com.alibaba.android.rimet";
    private final Context context;
    private final String appId;

    IDDShareApi(Context context, String appId) {
        this.context = context;
        this.appId = appId;
    }

    public boolean isDDAppInstalled() {
        try {
            context.getPackageManager().getPackageInfo(DINGTALK_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public boolean isDDSupportAPI() {
        return isDDAppInstalled();
    }

    public boolean sendReq(SendMessageToDD.Req req) {
        DDMediaMessage message = req.mMediaMessage;
        Intent intent = new Intent(Intent.ACTION_SEND).setPackage(DINGTALK_PACKAGE)
                .putExtra("appId", appId)
                .putExtra("title", message.mTitle)
                .putExtra("content", message.mContent)
                .putExtra("thumbUrl", message.mThumbUrl);
        if (message.mMediaObject instanceof DDWebpageMessage) {
            intent.putExtra("url", ((DDWebpageMessage) message.mMediaObject).mUrl);
        } else if (message.mMediaObject instanceof DDImageMessage) {
            DDImageMessage image = (DDImageMessage) message.mMediaObject;
            intent.putExtra("imageUrl", image.mImageUrl).putExtra("imageData", image.mImageData);
        }
        context.startActivity(intent);
        return true;
    }
}
