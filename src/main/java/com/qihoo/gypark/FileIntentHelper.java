/*
 * Turns a data string into an intent's data and MIME type. prepareIntentData parses the string
 * and, only for the file scheme, passes the path to getFileUri. getFileUri returns a FileProvider
 * content Uri on Android N and later, and a raw file Uri before that.
 */
package com.qihoo.gypark;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * 为 intent 构建文件的 Uri
 */
public class FileIntentHelper {
    /**
     * 为 intent 设置数据与类型，file 地址转换为 provider 的 Uri
     */
    public static void prepareIntentData(Intent intent, Context context,
                                         String data, String mime) {
        if (intent == null || context == null || TextUtils.isEmpty(data)) {
            return;
        }
        Uri uri = Uri.parse(data);
        String scheme = uri.getScheme();
        String filePath = uri.getPath();
        if (TextUtils.equals(scheme, "file")) {
            uri = getFileUri(context, new File(filePath));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
        }
        intent.setDataAndType(uri, mime);
    }

    public static Uri getFileUri(Context context, File file) {
        Uri tmpUri;
        // Android N 及以上通过 provider 获取文件 Uri
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The authority must match a FileProvider declared for the app, and the file must lie
            // under its configured paths, or getUriForFile throws.
            tmpUri = FileProvider.getUriForFile(context,
                    "com.qihoo.parking.provider", file);
        } else {
            tmpUri = Uri.fromFile(file);
        }
        return tmpUri;
    }
}
