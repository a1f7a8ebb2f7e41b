package a.a;

import a.a.b.b_2;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.Scheduler;

/**
 * Stand-in for RxJava 2's Observable under the ProGuard name the first commit calls (a.a.f_2).
 * It wraps a real io.reactivex.Observable and hands every call on to it; Retrofit yields it
 * through RetrofitUtils' call adapter.
 */
public final class f_2<T> {
    private final Observable<T> source;

    public f_2(Observable<T> source) {
        this.source = source;
    }

    /** subscribeOn */
    public f_2<T> b(Scheduler scheduler) {
        return new f_2<>(source.subscribeOn(scheduler));
    }

    /** unsubscribeOn */
    public f_2<T> c(Scheduler scheduler) {
        return new f_2<>(source.unsubscribeOn(scheduler));
    }

    /** observeOn */
    public f_2<T> a(Scheduler scheduler) {
        return new f_2<>(source.observeOn(scheduler));
    }

    /** subscribeWith */
    public <E extends Observer<? super T>> E c(E observer) {
        return source.subscribeWith(observer);
    }

    /** subscribe */
    public void a(Observer<? super T> observer) {
        source.subscribe(observer);
    }
}
