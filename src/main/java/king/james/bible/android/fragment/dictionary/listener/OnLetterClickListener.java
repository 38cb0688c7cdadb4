/*
 * Callback that receives the letter the user chose.
 */
package king.james.bible.android.fragment.dictionary.listener;

import king.james.bible.android.model.dictionary.Letter;

public interface OnLetterClickListener {
    void onLetterClick(Letter letter);
}
