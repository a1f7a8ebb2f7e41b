package callback;

/** subscriber.ApiSubscriber under the package some older screens import it from. */
public abstract class ApiSubscriber<T> extends subscriber.ApiSubscriber<T> {
}
