package com.norrovan.chanpay.qianketong.common.base;

/**
 * The older versions' folder names for the current StoragePaths (set at launch, before any
 * screen reads these): IMAGE_PATH is the photos' folder, downloadDir the upgrades' one.
 */
public class AppPaths {
    public static final String IMAGE_PATH = StoragePaths.picDir;
    public static final String downloadDir = StoragePaths.apkDir;
}
