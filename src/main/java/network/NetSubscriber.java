package network;

/** subscriber.NetSubscriber under the package some older screens import it from. */
public abstract class NetSubscriber<T> extends subscriber.NetSubscriber<T> {
}
