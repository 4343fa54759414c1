/*
 * Click listener that scrolls the given RecyclerView according to its kind. Kind 0 first jumps to
 * position 1 and then smooth-scrolls to 0, so the animated part starts next to the top however far
 * down the list is. Any other kind smooth-scrolls to position 1.
 */
package app.aboutblank;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class RecyclerClickListener implements View.OnClickListener {
    public final int kind;
    public final RecyclerView recycler;

    public RecyclerClickListener(RecyclerView recyclerview, int i)
    {
        this.kind = i;
        this.recycler = recyclerview;
    }

    @Override
    public final void onClick(View view)
    {
        switch(this.kind)
        {
            case 0:
                this.recycler.scrollToPosition(1);
                this.recycler.smoothScrollToPosition(0);
                break;
            default:
                this.recycler.smoothScrollToPosition(1);
                break;
        }
    }
}
