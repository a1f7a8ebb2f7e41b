package c;

/** Stand-in for RxJava 1's Subscriber under its ProGuard name (c.f_2): the real one. */
public abstract class f_2<T> extends rx.Subscriber<T> implements d_2<T> {
}
