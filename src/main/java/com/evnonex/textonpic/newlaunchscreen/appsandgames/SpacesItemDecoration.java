/*
 * Adds the same pixel margin on all four sides of each RecyclerView item, whatever its position.
 */
package com.evnonex.textonpic.newlaunchscreen.appsandgames;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Puts the given space, in pixels, around every item.
 */
public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

    private int space;

    public SpacesItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Neighbouring items each add space, so the gap between two items is twice space, while
        // the list's outer edges get it once.
        outRect.left = space;
        outRect.right = space;
        outRect.top = space;
        outRect.bottom = space;
    }
}
