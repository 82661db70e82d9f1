package com.dianping.logan;

/** Stand-in for Logan. */
public interface SendLogCallback {
    void onLogSendCompleted(int statusCode, byte[] body);
}
