/*
 * Backs the word list. The row count is fixed at construction, while words are appended in batches
 * through addModels, so the list can show its full length before every word is loaded. Each bind
 * asks DictionaryFavoritesService whether the word is a favourite and picks the star image. A tap
 * on the star goes to the OnFavoriteListener with the word's letter id, id and position; a tap
 * elsewhere on the row goes to the item click listener.
 */
package king.james.bible.android.adapter.recycler;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import king.james.bible.android.fragment.dictionary.listener.OnFavoriteListener;
import king.james.bible.android.model.dictionary.Word;
import king.james.bible.android.service.DictionaryFavoritesService;

import kjv.bible.dictionary.R;

/**
 * Shows count rows while the words arrive in parts; a row whose word has not arrived yet is blank.
 */
public class WordRecyclerViewAdapter extends BaseRecyclerViewAdapter<WordRecyclerViewAdapter.WordViewHolder> {

    /**
     * The row count reported to RecyclerView; words held beyond this index are never shown.
     */
    private int count;
    /**
     * Words in arrival order: the word at index i fills row i.
     */
    private List<Word> models = new ArrayList<>();
    private OnFavoriteListener onFavoriteListener;

    public WordRecyclerViewAdapter(int count, OnItemClickListener onItemClickListener, OnFavoriteListener onFavoriteListener) {
        super(onItemClickListener);
        this.count = count;
        this.onFavoriteListener = onFavoriteListener;
    }

    /**
     * Appends in order, so batches must arrive in list order; repeated words are kept as given.
     */
    public void addModels(List<Word> words) {
        models.addAll(words);
    }

    /**
     * The count is not changed, so after clearing, every row binds blank until words are added
     * again.
     */
    public void clearModels() {
        models.clear();
    }

    /**
     * Null for a row not loaded yet. For example, with 100 rows and 40 words, position 39 gives a
     * word and position 40 gives null.
     */
    public Word getModel(int position) {
        return position < models.size() ? models.get(position) : null;
    }

    /**
     * The number of words loaded so far, unlike getItemCount, which always returns count.
     */
    public int getRealItemCount() {
        return models.size();
    }

    @Override
    public WordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_word, parent, false);
        return new WordViewHolder(view);
    }

    @Override
    public void onBindViewHolder(WordViewHolder holder, int position) {
        Word word = getModel(position);
        if (word == null) {
            holder.wordTextView.setText("");
            // INVISIBLE rather than GONE keeps the star's space in the layout. The star is reset
            // here because holders are reused.
            holder.starImageView.setVisibility(View.INVISIBLE);
            return;
        }
        holder.wordTextView.setText(word.getName());
        // Shown again because this holder may last have bound a blank row.
        holder.starImageView.setVisibility(View.VISIBLE);
        // Looked up on every bind, so rebinding a row picks up a changed favourite state.
        boolean favorite = DictionaryFavoritesService.getInstance().isInFavorites(word.getLetterId(), word.getId());
        holder.starImageView.setImageResource(favorite ? R.drawable.floating_star : R.drawable.floating_star_2);
    }

    @Override
    public int getItemCount() {
        return count;
    }

    class WordViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView wordTextView;
        private ImageView starImageView;

        WordViewHolder(View view) {
            super(view);
            wordTextView = view.findViewById(R.id.wordTextView);
            wordTextView.setTextColor(getTextColor(view.getContext()));
            starImageView = view.findViewById(R.id.starImageView);
            view.setOnClickListener(this);
            // One handler serves both the row and the star; onClick tells them apart by the view
            // it receives.
            starImageView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            int position = getAdapterPosition();
            // The star shows only on a row whose word has arrived.
            if (view == starImageView) {
                Word word = getModel(position);
                onFavoriteListener.onFavoriteClick(word.getLetterId(), word.getId(), position);
            } else {
                onItemClickListener.onClick(position);
            }
        }
    }
}
