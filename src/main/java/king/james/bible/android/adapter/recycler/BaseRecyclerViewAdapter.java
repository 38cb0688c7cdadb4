/*
 * Base for the dictionary's list adapters. It holds the click listener that subclass view holders
 * call with the tapped position, and it supplies the row text colour for night or day mode. Its
 * nested TopSpaceDecoration spaces the rows of a grid.
 */
package king.james.bible.android.adapter.recycler;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import king.james.bible.android.utils.BiblePreferences;

import kjv.bible.dictionary.R;

public abstract class BaseRecyclerViewAdapter<T extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<T> {

    protected OnItemClickListener onItemClickListener;

    public BaseRecyclerViewAdapter(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Picks the night text colour when night mode is on, otherwise the day one; holders call it
     * when created, so a row keeps the colour it got then.
     */
    protected int getTextColor(Context context) {
        return ContextCompat.getColor(context, BiblePreferences.getInstance().isNightMode() ? R.color.main_text_color_n : R.color.main_text_color);
    }

    public interface OnItemClickListener {
        void onClick(int position);
    }

    /**
     * Spaces the rows of a grid: the first row gets the space above it, every cell the space below.
     */
    public static class TopSpaceDecoration extends RecyclerView.ItemDecoration {
        private int spacePx;
        private int columnCount;

        public TopSpaceDecoration(int spacePx, int columnCount) {
            this.spacePx = spacePx;
            this.columnCount = columnCount;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Positions 0 to columnCount - 1 make up the first row. With 4 columns, items 0 to 3
            // get space above and item 4 does not. Each row is therefore separated from the next
            // by one bottom gap, not two.
            if (parent.getChildAdapterPosition(view) < columnCount) {
                outRect.top = spacePx;
            }
            outRect.bottom = spacePx;
        }
    }
}
