package a.a.j;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

/** Stand-in for RxJava 2's Schedulers under its ProGuard name (a.a.j.a_2). */
public final class a_2 {
    private a_2() {
    }

    /** Schedulers.io() */
    public static Scheduler b() {
        return Schedulers.io();
    }
}
