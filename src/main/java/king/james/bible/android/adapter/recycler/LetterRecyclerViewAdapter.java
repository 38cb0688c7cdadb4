/*
 * Binds a fixed list of letters to a grid of single TextView cells. Taps are reported to the base
 * class's listener by adapter position, and the caller maps that position back to its Letter with
 * getModel.
 */
package king.james.bible.android.adapter.recycler;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import king.james.bible.android.model.dictionary.Letter;

import kjv.bible.dictionary.R;

public class LetterRecyclerViewAdapter extends BaseRecyclerViewAdapter<LetterRecyclerViewAdapter.LetterViewHolder> {

    private List<Letter> models;

    public LetterRecyclerViewAdapter(List<Letter> models, OnItemClickListener onItemClickListener) {
        super(onItemClickListener);
        this.models = models;
    }

    /**
     * Uses List.get, so a position outside the list throws IndexOutOfBoundsException.
     */
    public Letter getModel(int position) {
        return models.get(position);
    }

    @Override
    public LetterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView view = (TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.item_letter, parent, false);
        return new LetterViewHolder(view);
    }

    /**
     * A letter with no words is dimmed.
     */
    @Override
    public void onBindViewHolder(LetterViewHolder holder, int position) {
        Letter letter = models.get(position);
        holder.letterTextView.setText(letter.getName());
        holder.letterTextView.setAlpha(letter.isExistWords() ? 1f : 0.3f);
    }

    @Override
    public int getItemCount() {
        return models.size();
    }

    /**
     * Inner, not static, so the holder can use the adapter's getTextColor and onItemClickListener.
     */
    class LetterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView letterTextView;

        LetterViewHolder(TextView view) {
            super(view);
            letterTextView = view;
            // The text colour is set once per holder, when it is created, not on each bind.
            letterTextView.setTextColor(getTextColor(view.getContext()));
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition gives RecyclerView.NO_POSITION (-1) if the tap lands during a
            // layout change; the value is passed on as it is.
            onItemClickListener.onClick(getAdapterPosition());
        }
    }
}
