/*
 * Imitates the Douyin open API with a package lookup and ACTION_SEND intents; both support checks
 * here only test that Douyin is installed, while the real SDK also checks the app's version.
 */
package com.bytedance.sdk.open.douyin.api;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.bytedance.sdk.open.aweme.share.Share;

/** Stand-in for the Douyin open SDK: talks to the Douyin app by intents. */
public class DouYinOpenApi {
    public static final String DOUYIN_PACKAGE = "com.ss.android.ugc.aweme";
    private final Activity activity;

    public DouYinOpenApi(Activity activity) {
        this.activity = activity;
    }

    public boolean isShareSupportFileProvider() {
        return isAppSupportShareToPublish();
    }

    public boolean isAppSupportShareToPublish() {
        try {
            activity.getPackageManager().getPackageInfo(DOUYIN_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public boolean share(Share.Request request) {
        if (!isAppSupportShareToPublish()) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_SEND).setPackage(DOUYIN_PACKAGE)
                .putExtra("callerPackage", activity.getPackageName())
                .putExtra("callerLocalEntry", request.callerLocalEntry)
                .putExtra("shareToPublish", request.shareToPublish);
        if (request.mMediaContent != null) {
            intent.putStringArrayListExtra("videoPaths", request.mMediaContent.mMediaObject.mVideoPaths);
        }
        activity.startActivity(intent);
        return true;
    }

    public boolean handleIntent(Intent intent, IApiEventHandler handler) {
        if (intent == null || !intent.hasExtra("errorCode")) {
            return false;
        }
        Share.Response resp = new Share.Response();
        resp.errorCode = intent.getIntExtra("errorCode", 0);
        resp.errorMsg = intent.getStringExtra("errorMsg");
        handler.onResp(resp);
        return true;
    }
}
