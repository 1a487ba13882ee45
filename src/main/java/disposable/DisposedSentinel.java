/*
 * Marker that AtomicDisposable stores once disposed. Its a() returns true and its d() does
 * nothing.
 */
package disposable;

import d9.k_2;

public enum DisposedSentinel implements k_2 {
    INSTANCE;
    @Override
    public boolean a() {
        return true;
    }

    @Override
    public void d() {

    }
}
