/*
 * Static factory that passes its argument to the RenderNode constructor as the node's name.
 */
package render;

import android.graphics.RenderNode;

/**
 * Creates {@link RenderNode} instances.
 */
public final class RenderNodes {

    public static RenderNode createRenderNode(String debug) {
        return new RenderNode(debug);
    }
}
