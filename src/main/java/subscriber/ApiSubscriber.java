package subscriber;

import rx.Subscriber;

/**
 * The older versions' RxJava 1 subscriber of a server call (NetWorks.X(params, context,
 * subscriber)): onNext gets the server's answer (CommonData, or the bean the call names),
 * then onCompleted, or onError.
 */
public abstract class ApiSubscriber<T> extends Subscriber<T> {
}
