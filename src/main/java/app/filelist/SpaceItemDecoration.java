/*
 * Gives every RecyclerView cell the same pixel inset on all four sides, so two neighbouring cells
 * end up twice that value apart while outer edges get it once.
 */
package app.filelist;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** The same space around every cell of a list or grid. */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int space;

    public SpaceItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // All four offsets are in pixels; for example, a space of 8 leaves 8 pixels at the list
        // edge and 16 between two cells.
        outRect.set(space, space, space, space);
    }
}
