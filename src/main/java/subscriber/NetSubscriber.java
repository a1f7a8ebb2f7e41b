package subscriber;

import rx.Subscriber;

/**
 * The oldest version's RxJava 1 subscriber of a server call (NetWorks.X(params, subscriber),
 * NetWorksNew): onNext gets the answer as the call's bean (a NetResult or BaseNetCode), then
 * onCompleted, or onError.
 */
public abstract class NetSubscriber<T> extends Subscriber<T> {
}
