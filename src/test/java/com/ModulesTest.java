/*
 * Runs the plug-in's modules through UniAppHost. Each test starts the host with the packages to
 * mark installed and feeds it calls-file lines. It then checks the intents the page started and
 * the lines printed for events and callbacks.
 */
package com;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.alibaba.fastjson.JSONObject;
import com.dianping.logan.LoganServer;
import com.sun.net.httpserver.HttpServer;

import io.dcloud.feature.uniapp.UniSDKInstance;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ModulesTest {
    /**
     * JUnit makes a new test object per method, so each test gets a fresh host and must call start
     * itself.
     */
    private final UniAppHost host = new UniAppHost();

    private Intent lastStarted() {
        return host.started.get(host.started.size() - 1).intent;
    }

    private String lastPrinted() {
        return host.printed.get(host.printed.size() - 1);
    }

    @Test
    public void douyinShareSendsCopiesAndItsAnswerReachesTheCallback() throws Exception {
        host.start("com.ss.android.ugc.aweme");
        // Writes a real file in the private files dir; the share lists it twice and adds a missing
        // path.
        File video = new File(host.page.getFilesDir(), "v.mp4");
        Files.writeString(video.toPath(), "video");
        host.call("ExternalModule.douyinInit");
        host.call("ExternalModule.douyinShare [{shareType:0,shareToPublish:true,mediaContent:['" + video + "','" + video + "','/none.mp4']}]");
        assertTrue(lastStarted().getBooleanExtra("shareToPublish", false));
        List<String> paths = lastStarted().getStringArrayListExtra("videoPaths");
        File copy = new File(Uri.parse(paths.get(1)).getPath());
        assertTrue(paths.get(0).startsWith("content://"));
        assertEquals(new File(host.page.getExternalFilesDir(null), "douyin"), copy.getParentFile());
        assertEquals("video", Files.readString(copy.toPath()));
        assertEquals("/none.mp4", paths.get(2));
        // Acts as if the sharing app came back with a cancel; the entry activity passes it to the
        // share's callback.
        host.call("start ['com.DouYinEntryActivity',{errorCode:-2,errorMsg:'cancel'}]");
        assertEquals("callback {\"errorCode\":-2,\"errorMsg\":\"cancel\"}", lastPrinted());
    }

    @Test
    public void dingTalkSharesThenExternalResultsReachItsCallback() throws Exception {
        host.start("com.alibaba.android.rimet");
        host.call("ExternalModule.dingTalkInit");
        // A web page share: href, title, summary and imageUrl come out as the url, title, content
        // and thumbUrl extras.
        host.call("ExternalModule.dingTalkShare [{type:0,href:'https://a.cn',title:'T',summary:'S',imageUrl:'i.png'}]");
        Intent web = lastStarted();
        assertEquals("https://a.cn T S i.png", web.getStringExtra("url") + " " + web.getStringExtra("title")
                + " " + web.getStringExtra("content") + " " + web.getStringExtra("thumbUrl"));
        host.call("ExternalModule.dingTalkShare [{type:2,imageUrl:'http://a.cn/i.png'}]");
        assertEquals("http://a.cn/i.png", lastStarted().getStringExtra("imageUrl"));
        assertNull(lastStarted().getByteArrayExtra("imageData"));
        // A local path makes the module send PNG bytes instead; the check expects a decoded width
        // of 4.
        host.call("ExternalModule.dingTalkShare [{type:2,imageUrl:'example/sample.png'}]");
        byte[] data = lastStarted().getByteArrayExtra("imageData");
        assertEquals(4, BitmapFactory.decodeByteArray(data, 0, data.length).getWidth());
        int printed = host.printed.size();
        // Only request code 1000 with an externalResults extra reaches the callback; code 1000
        // without it and code 1001 print nothing.
        host.call("result [1000,-1,{externalResults:'{\"ok\":1}'}]");
        host.call("result [1000,-1,{}]");
        host.call("result [1001,-1,{externalResults:'{}'}]");
        assertEquals(List.of("callback {\"ok\":1}"), host.printed.subList(printed, host.printed.size()));
    }

    @Test
    public void dingTalkNotInstalledSendsNothing() throws Exception {
        host.start("");
        host.call("ExternalModule.dingTalkInit");
        host.call("ExternalModule.dingTalkShare [{type:0,href:'https://a.cn'}]");
        assertTrue(host.started.isEmpty());
        // The refusal shows only as a log line under the tag dingTalkShareApi.
        assertEquals("not support", ShadowLog.getLogsForTag("dingTalkShareApi").get(0).msg);
    }

    @Test
    public void loganWritesTodayAndUploadsWhatTheServerTakes() throws Exception {
        host.start("");
        host.call("ExternalModule.loganWrite ['first',2]");
        // No type is given here; the file check below expects type 1 for this line.
        host.call("ExternalModule.loganWrite ['second']");
        host.call("ExternalModule.loganFlush");
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        File[] files = new File[3];
        for (int i = 0; i < 3; i++) {
            // File names are local day starts, because formatting and then parsing drops the time
            // of day. For example, i=1 takes now minus 86,400,000 ms and gives yesterday's
            // midnight.
            long start = day.parse(day.format(System.currentTimeMillis() - i * 86_400_000L)).getTime();
            files[i] = new File(host.page.getExternalFilesDir(null), "logan/" + start);
        }
        assertTrue(Files.readString(files[0].toPath()).matches("\\d+ 2 first\n\\d+ 1 second\n"));
        // Yesterday's file gets 300 zero bytes and the day before gets 299. The checks expect
        // today's and yesterday's files to be uploaded and deleted and the 299-byte one kept.
        Files.write(files[1].toPath(), new byte[300]);
        Files.write(files[2].toPath(), new byte[299]);
        File received = new File(host.page.getCacheDir(), "received");
        // Port 0 picks a free port; each POST body lands as a file in received.
        HttpServer server = LoganServer.start(0, received);
        host.call("ExternalModule.loganUpload ['http://127.0.0.1:" + server.getAddress().getPort() + "','u','t']");
        server.stop(0);
        assertFalse(files[0].exists() || files[1].exists());
        assertTrue(files[2].exists());
        assertEquals(2, received.list().length);
    }

    @Test
    public void unityPageResultFiresToUniEvent() throws Exception {
        host.start("");
        host.call("Unity3dPageModule.gotoUnity3dPage [{scene:'s1'}]");
        // The expected event carries the scene params under played, as MyActivity returned them.
        assertEquals("event ToUniEvent {\"played\":{\"scene\":\"s1\"}}", lastPrinted());
    }

    @Test
    public void unityPageFromNonActivityContextStartsNothing() {
        Unity3dPageModule module = new Unity3dPageModule();
        module.mUniSDKInstance = module.mWXSDKInstance = new UniSDKInstance(RuntimeEnvironment.getApplication(), null);
        // The context is the application, not an activity, so the module is expected to start
        // nothing.
        module.gotoUnity3dPage(new JSONObject(), null);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
