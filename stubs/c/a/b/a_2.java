package c.a.b;

import android.os.Handler;
import android.os.Looper;

import rx.Scheduler;
import rx.schedulers.Schedulers;

/**
 * Stand-in for RxAndroid 1's AndroidSchedulers under its ProGuard name (c.a.b.a_2). RxAndroid 1
 * is not served: the main thread scheduler is RxJava 1's Schedulers.from over the main Looper.
 */
public final class a_2 {
    private a_2() {
    }

    /** AndroidSchedulers.mainThread() */
    public static Scheduler a() {
        return Schedulers.from(new Handler(Looper.getMainLooper())::post);
    }
}
