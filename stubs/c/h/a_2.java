package c.h;

import rx.Scheduler;
import rx.schedulers.Schedulers;

/** Stand-in for RxJava 1's Schedulers under its ProGuard name (c.h.a_2). */
public final class a_2 {
    private a_2() {
    }

    /** Schedulers.io() */
    public static Scheduler d() {
        return Schedulers.io();
    }

    /** Schedulers.newThread() */
    public static Scheduler b() {
        return Schedulers.newThread();
    }
}
