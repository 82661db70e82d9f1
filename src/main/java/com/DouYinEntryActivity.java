/*
 * Handles the intent this activity is reopened with after a share: the open API decodes it and
 * calls onResp, which turns the error code and message into JSON for ExternalModule's stored
 * callback. The activity then finishes without showing anything.
 */
package com;

import android.app.Activity;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.bytedance.sdk.open.aweme.share.Share;
import com.bytedance.sdk.open.douyin.DouYinOpenApiFactory;
import com.bytedance.sdk.open.douyin.api.IApiEventHandler;

/** The activity the Douyin app returns a share's result to; hands it to the share's JS callback. */
public class DouYinEntryActivity extends Activity implements IApiEventHandler {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DouYinOpenApiFactory.create(this).handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onResp(Share.Response resp) {
        JSONObject result = new JSONObject();
        result.put("errorCode", resp.errorCode);
        result.put("errorMsg", resp.errorMsg);
        // When no callback is stored, the answer is dropped.
        if (ExternalModule.jsCallback != null) {
            ExternalModule.jsCallback.invoke(result);
        }
    }
}
