package com.unity.mylibrary;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/** Plain stand-in for the Unity engine's page: answers with the params it got. */
public class MyActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        JSONObject results = new JSONObject();
        results.put("played", JSON.parseObject(getIntent().getStringExtra("playParams")));
        setResult(RESULT_OK, new Intent().putExtra("playResults", results.toJSONString()));
        finish();
    }
}
