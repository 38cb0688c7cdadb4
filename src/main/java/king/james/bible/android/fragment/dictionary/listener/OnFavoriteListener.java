/*
 * Callback for a tap on a word's favourite star, with its row position.
 */
package king.james.bible.android.fragment.dictionary.listener;

public interface OnFavoriteListener {
    void onFavoriteClick(long letterId, long wordId, int position);
}
