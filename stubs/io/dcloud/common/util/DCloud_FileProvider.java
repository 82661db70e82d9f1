package io.dcloud.common.util;

import android.content.Context;
import android.net.Uri;

import java.io.File;

/** Stand-in for the uni-app runtime's file provider. */
public class DCloud_FileProvider {
    public static Uri getUriForFile(Context context, String authority, File file) {
        // Puts the whole path after the authority; Android's FileProvider instead maps the file
        // through declared roots and rejects files outside them.
        return Uri.parse("content://" + authority + Uri.encode(file.getAbsolutePath(), "/"));
    }
}
