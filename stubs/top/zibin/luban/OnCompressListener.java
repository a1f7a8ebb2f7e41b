package top.zibin.luban;

import java.io.File;

/**
 * Stand-in for the Luban image compressor's OnCompressListener; Luban is not served on Maven
 * Central. onSuccess gets the compressed file. All three are called on the main thread.
 */
public interface OnCompressListener {
    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
