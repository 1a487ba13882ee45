/*
 * Observable.just emits the one value and then completes at once, so no timer or delay happens
 * here.
 */
package reactive;

import rx.Observable;

/** Starts an RxJava stream with one value (callers delay it and act on it later). */
public class TimerObservable {
    public static Observable<Integer> start(int value) {
        return Observable.just(value);
    }
}
