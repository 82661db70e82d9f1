/*
 * Drives the plug-in under Robolectric. start builds a blank activity as the page, marks packages
 * installed, runs the plug-in's hook and creates every listed module around one shared
 * UniSDKInstance. call runs one line and then drains every activity the page started. The printed
 * and started lists record what happened, for tests to read. start must run before call, because
 * call needs page and modules.
 */
package com;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.*;

import io.dcloud.feature.uniapp.UniAppHookProxy;
import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLog;

import java.io.Serializable;
import java.lang.reflect.*;
import java.nio.file.*;
import java.util.*;

/**
 * The start: plays the uni-app runtime and the phone. Loads the plug-in as dcloud_uniplugins.json
 * registers it, then runs each line of the calls file: "Module.method [arguments]" as the JS page
 * calls it, "start [activity, {extras}]" as another app starts it, "result [requestCode,
 * resultCode, {extras}]" to every module. mvn -B -q test -Dtest=UniAppHost -Dcalls=FILE
 */
@RunWith(RobolectricTestRunner.class)
public class UniAppHost {
    /**
     * Maps each json plugin name to its module, in json order; the text before a line's last dot
     * picks one.
     */
    public final Map<String, UniModule> modules = new LinkedHashMap<>();
    public final List<IntentForResult> started = new ArrayList<>();
    public final List<String> printed = new ArrayList<>();
    public Activity page;

    @Test
    public void run() throws Exception {
        // -Dinstalled replaces the two default packages; an empty value marks none installed.
        start(System.getProperty("installed", "com.ss.android.ugc.aweme,com.alibaba.android.rimet"));
        // -Dcalls names the file; each line finishes, started activities included, before the next
        // one runs.
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls", "example/calls.txt")))) {
            if (!line.isBlank()) {
                call(line);
            }
        }
    }

    public void start(String installedApps) throws Exception {
        ShadowLog.stream = System.out;
        page = Robolectric.buildActivity(Activity.class).setup().get();
        for (String app : installedApps.split(",")) {
            // Skips the empty entry that splitting "" yields; addPackage is what lets
            // getPackageInfo find a package.
            if (!app.isEmpty()) {
                shadowOf(page.getPackageManager()).addPackage(app);
            }
        }
        // Only the first nativePlugins entry counts, and its hook runs on the application before
        // any module exists.
        JSONObject plugin = JSON.parseObject(Files.readString(Paths.get("src/main/assets/dcloud_uniplugins.json")))
                .getJSONArray("nativePlugins").getJSONObject(0);
        ((UniAppHookProxy) Class.forName(plugin.getString("hooksClass")).getConstructor().newInstance())
                .onCreate(page.getApplication());
        // One instance serves all modules; an event fired on it prints "event NAME JSON".
        UniSDKInstance instance = new UniSDKInstance(page, (name, params) -> print("event " + name + " " + JSON.toJSONString(params)));
        for (JSONObject registered : plugin.getJSONArray("plugins").toJavaList(JSONObject.class)) {
            UniModule module = (UniModule) Class.forName(registered.getString("class")).getConstructor().newInstance();
            // Both fields hold the same instance, whichever one a module reads.
            module.mUniSDKInstance = module.mWXSDKInstance = instance;
            modules.put(registered.getString("name"), module);
        }
    }

    public void call(String line) throws Exception {
        System.out.println("> " + line);
        // Splits at the first space only, so "ExternalModule.loganWrite ['first',2]" gives the
        // name and the JSON array text; a bare name gets an empty array.
        String[] parts = line.trim().split(" ", 2);
        JSONArray args = JSON.parseArray(parts.length > 1 ? parts[1] : "[]");
        if (parts[0].equals("start")) {
            launch(args.getString(0), extras(args.getJSONObject(1)));
        } else if (parts[0].equals("result")) {
            deliver(args.getIntValue(0), args.getIntValue(1), extras(args.getJSONObject(2)));
        } else {
            // The last dot splits module from method; an unknown module leaves module null and the
            // loop throws.
            int dot = parts[0].lastIndexOf('.');
            UniModule module = modules.get(parts[0].substring(0, dot));
            for (Method method : module.getClass().getMethods()) {
                // Every public method of that name with @UniJSMethod runs; methods without it
                // can't be called from a line.
                if (method.getName().equals(parts[0].substring(dot + 1)) && method.isAnnotationPresent(UniJSMethod.class)) {
                    Type[] types = method.getGenericParameterTypes();
                    Object[] values = new Object[types.length];
                    for (int i = 0; i < types.length; i++) {
                        // A UniJSCallback parameter gets a callback that prints; any other
                        // parameter takes the JSON argument at its own index, converted to its
                        // generic type, or null when the line gives fewer arguments.
                        values[i] = types[i] == UniJSCallback.class ? (UniJSCallback) data -> print("callback " + JSON.toJSONString(data))
                                : i < args.size() ? args.getObject(i, types[i]) : null;
                    }
                    // An exception in the module arrives as InvocationTargetException and ends the
                    // run.
                    method.invoke(module, values);
                }
            }
        }
        // Runs after every kind of line, so whatever this line started is handled before the next
        // line.
        routeStartedActivities();
    }

    private static Intent extras(JSONObject extras) {
        Intent intent = new Intent();
        // Values go in as Serializable, so a JSON int such as errorCode -2 still reads back
        // through getIntExtra.
        extras.forEach((key, value) -> intent.putExtra(key, (Serializable) value));
        return intent;
    }

    private void routeStartedActivities() throws Exception {
        IntentForResult next;
        while ((next = shadowOf(page).getNextStartedActivityForResult()) != null) {
            started.add(next);
            print("started " + next.intent + " requestCode " + next.requestCode + " " + next.intent.getExtras());
            // Activity.startActivity records requestCode -1, so such starts are only logged. A
            // for-result start is built from its intent's component, and its result code and
            // intent go to every module.
            if (next.requestCode >= 0) {
                Activity activity = launch(next.intent.getComponent().getClassName(), next.intent);
                deliver(next.requestCode, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
            }
        }
    }

    private static Activity launch(String activityClass, Intent intent) throws Exception {
        // Throws ClassCastException for a class that is not an Activity.
        return Robolectric.buildActivity(Class.forName(activityClass).asSubclass(Activity.class), intent).setup().get();
    }

    /** Hands an activity result to every module, as the runtime does. */
    private void deliver(int requestCode, int resultCode, Intent data) {
        // Each module gets every result, so each one must check the request code itself.
        for (UniModule module : modules.values()) {
            module.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void print(String text) {
        System.out.println(text);
        printed.add(text);
    }
}
