/*
 * Callback that receives the word the user chose.
 */
package king.james.bible.android.fragment.dictionary.listener;

import king.james.bible.android.model.dictionary.Word;

public interface OnWordClickListener {
    void onWordClick(Word word);
}
