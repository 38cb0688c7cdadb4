/*
 * Receives word-loading progress: a total count, then batches of parsed words, then a finish call;
 * isParseWords can stop parsing early.
 */
package king.james.bible.android.db.listener;

import java.util.List;

import king.james.bible.android.model.dictionary.Word;

public interface LoadWordsListener {
    void onWordsCount(final int count);

    void onParseWords(final int totalWordCount, final List<Word> parsedWordList);

    void onFinishParseWords(final int totalWordCount, final int lastIndex);

    boolean isParseWords();
}
