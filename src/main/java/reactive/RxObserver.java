/*
 * The final onCompleted forwards to onComplete, so subclasses must implement onComplete and cannot
 * override the RxJava name.
 */
package reactive;

import rx.Subscriber;

/** An RxJava subscriber whose end is told by onComplete. */
public abstract class RxObserver<T> extends Subscriber<T> {
    public abstract void onComplete();

    @Override
    public final void onCompleted() {
        onComplete();
    }
}
