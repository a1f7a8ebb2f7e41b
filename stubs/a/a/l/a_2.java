package a.a.l;

import a.a.b.b_2;

import io.reactivex.observers.DisposableObserver;

/** Stand-in for RxJava 2's DisposableObserver under its ProGuard name (a.a.l.a_2): the real one. */
public abstract class a_2<T> extends DisposableObserver<T> implements b_2 {
}
