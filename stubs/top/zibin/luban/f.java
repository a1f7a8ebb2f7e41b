package top.zibin.luban;

import java.io.File;

/**
 * Stand-in for the Luban image compressor's OnCompressListener under its ProGuard name
 * (top.zibin.luban.f); Luban is not served on Maven Central. a() is onStart, a(File) onSuccess
 * with the compressed file, a(Throwable) onError. All three are called on the main thread.
 */
public interface f {
    void a();

    void a(File file);

    void a(Throwable e);
}
