package c;

/** Stand-in for RxJava 1's Observer under its ProGuard name (c.d_2): the real one. */
public interface d_2<T> extends rx.Observer<T> {
}
