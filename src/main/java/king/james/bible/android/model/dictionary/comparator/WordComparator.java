package king.james.bible.android.model.dictionary.comparator;

import java.util.Comparator;

import king.james.bible.android.model.dictionary.Word;

/**
 * Sorts words by ascending id; Long.compare cannot overflow as subtracting ids could.
 */
public class WordComparator implements Comparator<Word> {

    @Override
    public int compare(Word word0, Word word1) {
        return Long.compare(word0.getId(), word1.getId());
    }
}
