/*
 * File helpers for the app's storage root: they create the root on demand, copy a file byte for
 * byte, and delete files or whole directory trees. deleteFile handles both cases, deleting a plain
 * file directly and passing a directory to deleteDirectory. deleteDirectory empties a directory
 * depth-first before removing it.
 */
package com.norrovan.chanpay.qianketong.common.uitls;

import com.norrovan.chanpay.qianketong.common.base.StoragePaths;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {
    /**
     * 获取存储目录，如果根目录不存在，则创建
     */
    public static File getStorageDir() {
        File file = new File(StoragePaths.rootDir);
        if (!file.exists()) {
            // mkdirs also creates any missing parent directories; the File is returned whether or
            // not creation succeeded.
            file.mkdirs();
        }
        return file;
    }

    /**
     * 复制文件
     *
     * @param fileCopy 源文件
     * @param newCopy  目标位置
     * @throws IOException
     */
    public static void copyFile(String fileCopy, String newCopy) throws IOException {
        // The nested try/finally closes the output before the input, and still closes the input if
        // opening the output throws.
        FileInputStream fis = new FileInputStream(fileCopy);
        try {
            FileOutputStream fos = new FileOutputStream(newCopy);
            try {
                // Copies in 1 KB chunks and writes only len bytes, so the last short read adds no
                // stale data; a 2,500-byte file is written as 1024 + 1024 + 452.
                byte[] buf = new byte[1024];
                int len = 0;
                while ((len = fis.read(buf)) != -1) {
                    fos.write(buf, 0, len);
                }
            } finally {
                fos.close();
            }
        } finally {
            fis.close();
        }
    }

    /**
     * 删除文件夹
     * @param path 文件夹路径
     */
    public static void deleteDirectory(String path){
        deleteDirectory(new File(path));
    }

    /**
     * 删除文件夹
     * @param file 文件夹
     */
    public static void deleteDirectory(File file){
        if(file == null || !file.exists())
            return;
        // A plain file passed here is left in place; deleteFile is the entry point that handles
        // files as well as directories.
        if(file.isDirectory()){
            File[] subFiles = file.listFiles();
            for(File subFile : subFiles){
                if(subFile.isFile()){
                    subFile.delete();
                }else if(subFile.isDirectory()){
                    deleteDirectory(subFile);
                }
            }
            // The directory is removed only after its children, because File.delete cannot remove
            // a non-empty directory.
            file.delete();
        }
        return;
    }

    /**
     * 删除文件，本身是文件夹，递归删除里面的文件
     */
    public static void deleteFile(File file){
        if(file == null || !file.exists())
            return;
        if(file.isFile()){
            file.delete();
        }else if(file.isDirectory()){
            deleteDirectory(file);
        }
    }
}
