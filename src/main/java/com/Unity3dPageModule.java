/*
 * Opens a Unity activity from uni-app JavaScript and relays its result back. gotoUnity3dPage
 * checks for an Activity context, saves the options as a JSON string in playParams, and
 * launchUnity starts the activity for result with them as the "playParams" extra. When that
 * activity returns a "playResults" extra under REQUEST_CODE, onActivityResult parses it into a map
 * and fires it as the global "ToUniEvent" event.
 */
package com;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.unity.mylibrary.MyActivity;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

import java.util.Map;

public class Unity3dPageModule extends UniModule {
    private String playParams;
    UniJSCallback jsCallback;
    public static int REQUEST_CODE = 1000; // 传递unity3d参数的请求码
    String path="";
    @UniJSMethod(uiThread = true)
    public void gotoUnity3dPage(JSONObject options, UniJSCallback uniCallback){
        // Returns silently, without calling back, when there is no instance or its context is not
        // an Activity, since launchUnity needs an Activity to start for result.
        if(mWXSDKInstance==null){
            return;
        }
        if(!(mWXSDKInstance.getContext() instanceof Activity)) return;
        jsCallback = uniCallback;
        Log.d("Unity3dPageModule", String.format("options %s", options.toString()));
        playParams = options.toJSONString();
        launchUnity();
    }

    private void launchUnity() {
        Intent intent = new Intent(mUniSDKInstance.getContext(), MyActivity.class);
        Log.d("Unity3dPageModule", String.format("options %s", playParams));
        intent.putExtra("playParams", playParams);
        Activity activity=(Activity)mUniSDKInstance.getContext();
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
    /**
     * 带回结果
     * @param  requestCode
     * @param  resultCode
     * @param  data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with this request code that lack "playResults", and all other request codes, go
        // to the superclass.
        if (requestCode == REQUEST_CODE&&data != null&&data.hasExtra("playResults")) {
            String backData=data.getStringExtra("playResults");
            Log.e("Unity3dPageModule", "unity 3d 返回的数据----"+backData);
            Map<String, Object> map = JSON.parseObject(backData, new TypeReference<Map<String, Object>>() {});
            mUniSDKInstance.fireGlobalEventCallback("ToUniEvent",map);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

}
