package subscriber;

import c.f_2;

/**
 * The older versions' RxJava 1 subscriber of a server call (NetWorks.X(params, context,
 * subscriber)): onNext gets the server's answer (CommonData, or the bean the call names),
 * then onCompleted, or onError.
 */
public abstract class ApiSubscriber<T> extends f_2<T> {
}
