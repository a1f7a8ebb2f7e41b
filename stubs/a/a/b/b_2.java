package a.a.b;

import io.reactivex.disposables.Disposable;

/** Stand-in for RxJava 2's Disposable under its ProGuard name (a.a.b.b_2). */
public interface b_2 extends Disposable {
}
