package disposable;

import d9.k_2;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Holds a replaceable disposable; once disposed, any disposable handed to it is disposed as well.
 */
public final class AtomicDisposable extends AtomicReference<k_2> implements k_2 {
    /**
     * Whether this AtomicDisposable has been disposed and cannot accept further disposables.
     */
    @Override
    public boolean a() {
        return get() == DisposedSentinel.INSTANCE;
    }

    /**
     * Disposes this AtomicDisposable, so it cannot accept further disposables, and disposes the current one as well.
     */
    @Override
    public void d() {
        k_2 current = get();
        k_2 sentinel = DisposedSentinel.INSTANCE;
        if (current != sentinel) {
            current = getAndSet(sentinel);
            if (current != null && current != sentinel) {
                current.d();
            }
        }
    }

    /**
     * Replaces the current disposable with the new disposable or disposes the new one if the AtomicDisposable was disposed.
     * @param next the next disposable to hold
     * @return true if the operation succeeded, false if the AtomicDisposable is disposed
     */
    public boolean replace(k_2 next) {
        for (;;) {
            k_2 current = get();
            if (current == DisposedSentinel.INSTANCE) {
                if (next != null) {
                    next.d();
                }
                return false;
            }
            if (compareAndSet(current, next)) {
                return true;
            }
        }
    }
}
