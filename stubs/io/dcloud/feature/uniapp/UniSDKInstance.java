package io.dcloud.feature.uniapp;

import android.content.Context;

import java.util.Map;
import java.util.function.BiConsumer;

/** Stand-in for the uni-app runtime's page instance. */
public class UniSDKInstance {
    private final Context context;
    private final BiConsumer<String, Map<String, Object>> jsSide;

    public UniSDKInstance(Context context, BiConsumer<String, Map<String, Object>> jsSide) {
        this.context = context;
        this.jsSide = jsSide;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Here events go to the constructor's callback, not to the page's JS as they do in uni-app.
     */
    public void fireGlobalEventCallback(String eventName, Map<String, Object> params) {
        jsSide.accept(eventName, params);
    }
}
