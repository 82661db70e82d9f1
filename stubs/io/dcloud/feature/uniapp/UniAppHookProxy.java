package io.dcloud.feature.uniapp;

import android.app.Application;

/** Stand-in for the uni-app runtime: the hooksClass's app-start hook. */
public interface UniAppHookProxy {
    void onCreate(Application application);
}
