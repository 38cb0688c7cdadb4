package king.james.bible.android.model.dictionary.comparator;

import java.util.Comparator;

import king.james.bible.android.model.dictionary.Word;

/**
 * Sorts words by ascending id; Long.compareTo cannot overflow as subtracting ids could.
 */
public class WordComparator implements Comparator<Word> {

    @Override
    public int compare(Word word0, Word word1) {
        return ((Long)word0.getId()).compareTo(word1.getId());
    }
}
