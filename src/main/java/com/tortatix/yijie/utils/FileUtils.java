/*
 * Turns a Uri into a File the app can read directly.
 */
package com.tortatix.yijie.utils;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    /**
     * A file: Uri names the file itself; any other Uri is copied into the cache directory.
     */
    public static File getFile(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return new File(uri.getPath());
        }
        // Cached copies are named by the Uri's last path segment, so a later Uri with the same
        // segment overwrites the earlier copy.
        File file = new File(context.getCacheDir(), uri.getLastPathSegment());
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } catch (IOException e) {
            // On failure the error is logged and the File is still returned, even though it may be
            // partial or absent.
            LogUtils.i("读取文件失败：" + e.getMessage());
        }
        return file;
    }
}
