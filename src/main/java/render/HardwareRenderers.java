/*
 * Static factory that returns a new, unconfigured HardwareRenderer on every call.
 */
package render;

import android.graphics.HardwareRenderer;

/**
 * Creates {@link HardwareRenderer} instances.
 */
public final class HardwareRenderers {
    public static HardwareRenderer createHardwareRenderer() {
        return new HardwareRenderer();
    }
}
