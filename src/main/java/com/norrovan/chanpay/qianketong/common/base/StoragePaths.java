package com.norrovan.chanpay.qianketong.common.base;

import android.content.Context;

import java.io.File;

/**
 * The app's folders, each ending in "/": rootDir in the app's external files (its own files
 * where there is no external storage), picDir for photos, apkDir for downloaded upgrades.
 * NorroVanApplication sets them at launch; res/xml/file_paths.xml shares them through the
 * FileProvider.
 */
public class StoragePaths {
    public static String rootDir;
    public static String picDir;
    public static String apkDir;

    static void init(Context context) {
        File dir = context.getExternalFilesDir(null);
        rootDir = (dir != null ? dir : context.getFilesDir()).getAbsolutePath() + "/";
        picDir = rootDir + "pic/";
        apkDir = rootDir + "apk/";
    }
}
