package com.dianping.logan;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/** Stand-in for Logan: plain-text lines, one file a day named by the day's start in milliseconds. */
public class Logan {
    private static final StringBuilder buffer = new StringBuilder();
    private static final SimpleDateFormat DAY = new SimpleDateFormat("yyyy-MM-dd");
    private static LoganConfig config;

    public static void init(LoganConfig loganConfig) {
        config = loganConfig;
        new File(config.path).mkdirs();
    }

    public static synchronized void w(String log, int type) {
        buffer.append(System.currentTimeMillis()).append(' ').append(type).append(' ').append(log).append('\n');
    }

    public static synchronized void f() {
        // This stub writes the buffered lines as plain text, one file per day, while Logan itself
        // compresses and encrypts its logs with the configured key and IV.
        try (FileWriter out = new FileWriter(dayFile(DAY.format(new Date())), true)) {
            out.write(buffer.toString());
            buffer.setLength(0);
        } catch (IOException | ParseException e) {
            e.printStackTrace();
        }
    }

    private static File dayFile(String date) throws ParseException {
        return new File(config.path, String.valueOf(DAY.parse(date).getTime()));
    }

    public static synchronized Map<String, Long> getAllFilesInfo() {
        Map<String, Long> info = new HashMap<>();
        for (File file : new File(config.path).listFiles()) {
            info.put(DAY.format(new Date(Long.parseLong(file.getName()))), file.length());
        }
        return info;
    }

    public static void s(String url, String date, String appId, String unionId, String deviceId,
                         String buildVersion, String appVersion, SendLogCallback callback) {
        f();
        int status = -1;
        byte[] body = null;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            String[] headers = {"fileDate", date, "appId", appId, "unionId", unionId, "deviceId", deviceId,
                    "buildVersion", buildVersion, "appVersion", appVersion};
            for (int i = 0; i < headers.length; i += 2) {
                connection.setRequestProperty(headers[i], headers[i + 1]);
            }
            connection.getOutputStream().write(Files.readAllBytes(dayFile(date).toPath()));
            status = connection.getResponseCode();
            body = connection.getInputStream().readAllBytes();
        } catch (IOException | ParseException e) {
            e.printStackTrace();
        }
        callback.onLogSendCompleted(status, body);
    }
}
