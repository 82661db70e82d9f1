/*
 * Runs once on the application before any module is used, so Logan already has its paths when a
 * module writes, flushes or uploads logs.
 */
package com;

import android.app.Application;

import com.dianping.logan.Logan;
import com.dianping.logan.LoganConfig;

import io.dcloud.feature.uniapp.UniAppHookProxy;

import java.io.File;

/** The plug-in's app-start hook: sets up Logan in the folder that loganUpload reads. */
public class ExternalAppHookProxy implements UniAppHookProxy {
    @Override
    public void onCreate(Application application) {
        byte[] key = "0123456789012345".getBytes();
        Logan.init(new LoganConfig.Builder()
                .setCachePath(application.getFilesDir().getAbsolutePath())
                .setPath(application.getExternalFilesDir(null).getAbsolutePath() + File.separator + "logan")
                .setEncryptKey16(key)
                .setEncryptIV16(key)
                .build());
    }
}
