/*
 * Orders letters by ascending order value; Integer.compare avoids the overflow that subtraction
 * could cause.
 */
package king.james.bible.android.model.dictionary.comparator;

import java.util.Comparator;

import king.james.bible.android.model.dictionary.Letter;

public class LetterComparator implements Comparator<Letter> {

    @Override
    public int compare(Letter letter0, Letter letter1) {
        return Integer.compare(letter0.getOrder(), letter1.getOrder());
    }
}
