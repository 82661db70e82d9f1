/*
 * Bridges uni-app JavaScript calls to three native SDKs: Douyin video sharing, DingTalk webpage
 * and image sharing, and Logan logging with upload. Each share path needs its init method to have
 * run first, because douyinShare and getContentFile use douyinOpenApi and dingTalkShare uses
 * dingTalkShareApi. A share call stores the caller's callback in the static jsCallback, and
 * onActivityResult later hands that callback the parsed result map. For Douyin on Android 7.0 and
 * above, getContentFile copies each media file into app storage through copyFile and swaps the
 * path for a FileProvider content URI.
 */
package com;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.android.dingtalk.share.ddsharemodule.DDShareApiFactory;
import com.android.dingtalk.share.ddsharemodule.IDDShareApi;
import com.android.dingtalk.share.ddsharemodule.message.DDImageMessage;
import com.android.dingtalk.share.ddsharemodule.message.DDMediaMessage;
import com.android.dingtalk.share.ddsharemodule.message.DDWebpageMessage;
import com.android.dingtalk.share.ddsharemodule.message.SendMessageToDD;
import com.bytedance.sdk.open.aweme.base.MediaContent;
import com.bytedance.sdk.open.aweme.base.VideoObject;
import com.bytedance.sdk.open.aweme.share.Share;
import com.bytedance.sdk.open.douyin.DouYinOpenApiFactory;
import com.bytedance.sdk.open.douyin.api.DouYinOpenApi;
import com.dianping.logan.Logan;
import com.dianping.logan.SendLogCallback;

import io.dcloud.common.util.DCloud_FileProvider;
import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

public class ExternalModule extends UniModule {
    private final static String TAG = "ExternalModule";
    IDDShareApi dingTalkShareApi;
    DouYinOpenApi douyinOpenApi;
    public static int REQUEST_CODE = 1000;
    /**
     * Static, so it holds the callback of the most recent share call across all instances of this
     * module, and onActivityResult invokes whichever one was stored last.
     */
    public static UniJSCallback jsCallback;
    private ArrayList<String> mUri = new ArrayList<>();

    @UniJSMethod(uiThread = true)
    public void douyinInit(){
        // Must run before douyinShare, and the module's context must be an Activity because of the
        // cast.
        douyinOpenApi = DouYinOpenApiFactory.create((Activity) mUniSDKInstance.getContext());
    }
    @UniJSMethod(uiThread = true)
    public void douyinShare(JSONObject options, UniJSCallback uniCallback){
        Log.d("videoPaths", String.format("options %s", options.toString()));
        Share.Request request = new Share.Request();
        // getIntValue yields 0 when "shareType" is absent, so a missing type takes the video
        // branch.
        Integer type = options.getIntValue("shareType");
        Boolean shareToPublish = options.getBoolean("shareToPublish");
        if (type == 0) {
            VideoObject video = new VideoObject();
            JSONArray array = options.getJSONArray("mediaContent");
            ArrayList<String> tempVideos = new ArrayList<>();
            // Each entry of "mediaContent" must be a string path; getContentFile may turn it into
            // a content URI string or leave it as the path, so the list can mix both forms.
            for (int i = 0; i < array.size(); i++) {
                String content= (String) array.get(i);
                tempVideos.add(getContentFile(content));
            }
            Log.d("videoPaths", String.format("%s",tempVideos.toString()));
            video.mVideoPaths = tempVideos;
            MediaContent content = new MediaContent();
            content.mMediaObject = video;

            request.mMediaContent = content;
            // Publishing is requested only when the installed app supports it and the caller asked
            // for it.
            if(douyinOpenApi.isAppSupportShareToPublish()&&shareToPublish){
                request.shareToPublish = true;
            }
            request.callerLocalEntry = "com.DouYinEntryActivity";

        }
        douyinOpenApi.share(request);
        // Stored after the request is sent; onActivityResult uses it only for results carrying
        // REQUEST_CODE and an "externalResults" extra.
        jsCallback = uniCallback;
    }
    @UniJSMethod(uiThread = true)
    public void dingTalkInit(){
        dingTalkShareApi = DDShareApiFactory.createDDShareApi((Activity) mUniSDKInstance.getContext(),"YOUR_DINGTALK_APP_ID",
                true);
    }
    @UniJSMethod(uiThread = true)
    public void dingTalkShare(JSONObject options, UniJSCallback uniCallback){
        // When DingTalk is missing or lacks API support, nothing is sent and the callback is not
        // stored, so the JavaScript side gets no reply.
        if(dingTalkShareApi.isDDAppInstalled()&&dingTalkShareApi.isDDSupportAPI()){
            DDMediaMessage mediaMessage = null;
            Log.d("options", String.format("options %s", options.toString()));
            // Type 0 builds a webpage message from href, title, imageUrl and summary, and type 2
            // builds an image message.
            Integer type = options.getIntValue("type");
            DDImageMessage imageMessage;
            mediaMessage = new DDMediaMessage();
            SendMessageToDD.Req req = new SendMessageToDD.Req();
            if(type==0){
                DDWebpageMessage webpageMessage=new DDWebpageMessage();
                webpageMessage.mUrl=options.getString("href");
                mediaMessage.mTitle=options.getString("title");
                mediaMessage.mThumbUrl=options.getString("imageUrl");
                mediaMessage.mContent=options.getString("summary");
                mediaMessage.mMediaObject=webpageMessage;
            }else if(type==2){
                String imageUrl = options.getString("imageUrl");
                // URLs starting with "http", which includes "https", are passed by reference;
                // anything else is read as a local file path and decoded into a Bitmap.
                if(imageUrl.startsWith("http")){
                    imageMessage = new DDImageMessage();
                    imageMessage.mImageUrl = imageUrl;
                    mediaMessage.mMediaObject = imageMessage;
                }else{
                    Bitmap bitmap;
                    //读取图片
                    BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
                    bitmap = BitmapFactory.decodeFile(imageUrl,decodeOptions);
                    imageMessage = new DDImageMessage(bitmap);
                    if(null!=bitmap){
                        bitmap.recycle();
                    }
                    mediaMessage.mMediaObject = imageMessage;
                }

            }
            req.mMediaMessage = mediaMessage;
            dingTalkShareApi.sendReq(req);
            jsCallback = uniCallback;
        }else {
            Log.d("dingTalkShareApi","not support");
        }

    }

    /**
     * 带回结果
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results with this module's request code that carry an "externalResults" extra are
        // handled here; everything else goes to the superclass.
        if (requestCode == REQUEST_CODE && data != null && data.hasExtra("externalResults")) {
            String backData = data.getStringExtra("externalResults");
            Log.e("return data", "返回的数据----" + backData);
            // The extra is expected to be a JSON object string, which becomes the map handed to
            // the stored callback.
            Map<String, Object> map = JSON.parseObject(backData, new TypeReference<Map<String, Object>>() {
            });
            jsCallback.invoke(map);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Returns a content URI string, or the unchanged path when file-provider sharing is
     * unsupported, below Android 7.0, when the copy fails, or when any exception is thrown.
     */
    private String getContentFile(String path) {
        if (douyinOpenApi.isShareSupportFileProvider()) {
            Activity activity = (Activity) mUniSDKInstance.getContext();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {   // 版本高于等于7.0
                // The extension is the text after the last dot: "/sdcard/clip.final.mp4" splits
                // into three parts and yields "mp4", so the copy is named "share" plus generated
                // digits plus ".mp4".
                String[] temps = path.split("\\.");
                try {
                    if (temps.length > 0) {
                        String fileFormat = temps[temps.length - 1];
                        File cacheDir = new File(activity.getExternalFilesDir(null), "/douyin");
                        // The app-specific "douyin" folder under external files is created if
                        // missing before the temp file is made inside it.
                        cacheDir.mkdirs();
                        File tempShareMedia = File.createTempFile("share", "." + fileFormat, cacheDir);
                        File file = new File(path);
                        boolean result = copyFile(file, tempShareMedia);
                        if (result) {
                            Uri contentUri = DCloud_FileProvider.getUriForFile(activity, activity.getPackageName() + ".dc.fileprovider", tempShareMedia);
                            // Read permission on the new URI is granted to the named receiving
                            // package so it can open the copy.
                            activity.grantUriPermission("com.ss.android.ugc.aweme",
                                    contentUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            return contentUri.toString();
                        }
                    }
                } catch (Exception e) {
                    Log.d("exception",String.format("%s",e));
                }
            }
        }
        return path;
    }
    /**
     * Returns false for a null argument or any exception during the copy; an existing destination
     * is deleted and recreated first, both channels are closed in finally, and errors while
     * closing are ignored.
     */
    private boolean copyFile(File src, File dst) {
        FileChannel inChannel = null;
        FileChannel outChannel = null;

        if (src == null || dst == null) {
            return false;
        }
        try {
            if (dst.exists()) {
                dst.delete();
            }
            dst.createNewFile();
            inChannel = new FileInputStream(src).getChannel();
            outChannel = new FileOutputStream(dst).getChannel();

            inChannel.transferTo(0, inChannel.size(), outChannel);
        } catch (Exception e) {
            Log.d("Exception",String.format("%s",e));
            return false;


        } finally {
            try {
                if (inChannel != null) {
                    inChannel.close();
                }
                if (outChannel != null) {
                    outChannel.close();
                }
            } catch (Exception e2) {
            }
        }

        return true;
    }
    @UniJSMethod(uiThread = false)
    public void loganWrite(String msg, Integer type){
                // A null type defaults to log type 1; the message is also written to logcat.
                int logType = 1;   // 定义日志类型
                if(type!=null){
                    logType = type.intValue();
                }
                Log.d(TAG, msg);
                Logan.w(msg, logType);

    }
    @UniJSMethod(uiThread = false)
    public void loganFlush(){
        Logan.f();
    }
    @UniJSMethod(uiThread = false)
    public void loganUpload(String url,String uid,String token) throws PackageManager.NameNotFoundException {
        // Log entries are keyed by date strings in this same pattern, so today's key can be
        // matched directly to let it bypass the size filter.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String today = sdf.format(new Date(System.currentTimeMillis()));
        Activity activity = (Activity) mUniSDKInstance.getContext();
        PackageManager manager = activity.getPackageManager();
        // The app's version code and name are passed to each upload call.
        PackageInfo info = manager.getPackageInfo(activity.getPackageName(), 0);
        // After a successful upload a file in this directory is deleted, named by the entry key's
        // parsed time in milliseconds.
        final String path = mUniSDKInstance.getContext().getExternalFilesDir(null).getAbsolutePath() + File.separator +"logan";
        Map<String,Long> filesInfo = Logan.getAllFilesInfo();
        Log.d("date",today);
        try {
            for (Map.Entry<String, Long> entry : filesInfo.entrySet()) {
                // Parsing comes before the size check, so a key that does not parse throws
                // ParseException and ends the loop for all remaining entries.
                final long fileTime = sdf.parse(entry.getKey()).getTime();
                if (today.equals(entry.getKey())) {
                    // 当天日志始终上传
                } else {
                    // 非当天日志按照文件大小筛选，小于300B的可能不完整，不上传
                    if (entry.getValue() < 300) {
                        // Example: a 120-byte file from an earlier day is skipped, while a
                        // 5000-byte one, or a file of any size from today, is uploaded.
                        continue;
                    }
                }
                // Each kept entry gets its own callback, which captures that entry's fileTime for
                // the delete.
                Logan.s(url, entry.getKey(), "", token, uid, String.valueOf(info.versionCode), info.versionName, new SendLogCallback() {
                    @Override
                    public void onLogSendCompleted(int statusCode, byte[] body) {
                        String content = body != null ? new String(body) : "";
                        // Only status 200 removes the local file; any other code just logs the
                        // status and body.
                        if (statusCode == 200) {
                            File file = new File(path,String.valueOf(fileTime));
                            file.delete();
                        }
                        Log.d("LoganUpload", "日志上传结果, http状态码: " + statusCode + ", 详细: " + content);
                    }
                });
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

    }


}
