package c;

import rx.Scheduler;
import rx.Subscription;

/**
 * Stand-in for RxJava 1's Observable under the ProGuard name NetWorksPay calls (c.e_2).
 * It wraps a real rx.Observable and hands every call on to it; Retrofit yields it through
 * RetrofitUtils' call adapter.
 */
public final class e_2<T> {
    private final rx.Observable<T> source;

    public e_2(rx.Observable<T> source) {
        this.source = source;
    }

    /** subscribeOn */
    public e_2<T> b(Scheduler scheduler) {
        return new e_2<>(source.subscribeOn(scheduler));
    }

    /** observeOn */
    public e_2<T> a(Scheduler scheduler) {
        return new e_2<>(source.observeOn(scheduler));
    }

    /** subscribe */
    public Subscription a(f_2<? super T> subscriber) {
        return source.subscribe(subscriber);
    }
}
