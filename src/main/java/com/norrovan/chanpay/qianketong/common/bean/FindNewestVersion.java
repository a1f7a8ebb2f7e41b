package com.norrovan.chanpay.qianketong.common.bean;

/**
 * The newest version of the app (FindNewestVersion): needUpgrade 0 none, 1 offered, 2 forced;
 * where to download it, its file name, version and what it brings.
 */
public class FindNewestVersion {
    private int needUpgrade;
    private String filePath;
    private String fileName;
    private String fileVersion;
    private String upgradeDescription;

    public int getNeedUpgrade() {
        return needUpgrade;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFileVersion() {
        return fileVersion;
    }

    public String getUpgradeDescription() {
        return upgradeDescription;
    }
}
