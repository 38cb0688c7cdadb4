/*
 * Reads dictionary words for one letter through BibleDataBase cursors and turns rows into Word
 * models tagged with that letter id. getAllWordModels streams its result to a LoadWordsListener as
 * a count, then batches of up to 70 words, then a finish call. getWord and getWords return their
 * results directly. Read errors are swallowed, and whatever was built so far is returned or
 * reported.
 */
package king.james.bible.android.db.service;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import king.james.bible.android.db.BibleDataBase;
import king.james.bible.android.db.listener.LoadWordsListener;
import king.james.bible.android.model.dictionary.Word;

public class WordDataService {

    private BibleDataBase bibleDB;

    public WordDataService() {
        bibleDB = BibleDataBase.getInstance();
    }

    public void getAllWordModels(final long letterId, final LoadWordsListener loadWordsListener, final String filterWordName) {
        // Without a listener there is nowhere to report results, so the query is not run.
        if (loadWordsListener == null) return;
        final Cursor cursor = bibleDB.getAllWordModels(letterId, filterWordName);
        int lastIndex = 0;
        try {
            // A missing, closed or empty cursor still gets the callback sequence, count 0 then
            // finish(0, 0), so the listener learns that loading ended.
            if (cursor == null || cursor.isClosed() || cursor.getCount() < 1) {
                if (cursor != null) cursor.close();
                loadWordsListener.onWordsCount(0);
                loadWordsListener.onFinishParseWords(0, 0);
                return;
            }
        } catch (final Exception e) {
            //ignore
            loadWordsListener.onFinishParseWords(0, 0);
            return;
        }
        final int totalWordCount = cursor.getCount();
        loadWordsListener.onWordsCount(totalWordCount);
        List<Word> wordList = new ArrayList<>();
        try {
            if (cursor.moveToFirst()) {
                do {
                    // The listener is asked before every row; answering false stops parsing, and
                    // finish is still reported with the number of batches delivered.
                    if (!loadWordsListener.isParseWords()) break;
                    Word model = createSimpleModel(cursor, letterId);
                    wordList.add(model);
                    // A batch is sent at 70 words or at the last row, so 150 words arrive as 70,
                    // 70 and 10, leaving lastIndex at 3.
                    if (wordList.size() >= 70 || cursor.getPosition() == totalWordCount - 1) {
                        // A copy is passed because the buffer is cleared and reused right after.
                        loadWordsListener.onParseWords(totalWordCount, new ArrayList<>(wordList));
                        wordList.clear();
                        ++lastIndex;
                    }
                } while (cursor.moveToNext());
            } else {
                // The count is at least 1 here, yet no first row was reached; finish reports zero
                // batches, and the finally block still closes the cursor.
                loadWordsListener.onWordsCount(totalWordCount);
                loadWordsListener.onFinishParseWords(totalWordCount, 0);
                return;
            }
        } catch (final Exception e) {
            //ignore
        } finally {
            cursor.close();
        }
        loadWordsListener.onFinishParseWords(totalWordCount, lastIndex);
    }

    private Word createSimpleModel(final Cursor cursor, final long letterId) {
        final Word wordModel = new Word();
        wordModel.setId(cursor.getInt(cursor.getColumnIndexOrThrow("_id")));
        wordModel.setName(cursor.getString(cursor.getColumnIndexOrThrow("name")));
        wordModel.setLetterId(letterId);
        return wordModel;
    }

    /**
     * Unlike the simple model, this also reads the description column, which only the single-word
     * lookup uses.
     */
    private Word createModel(final Cursor cursor, final long letterId) {
        Word wordModel = createSimpleModel(cursor, letterId);
        wordModel.setDescription(cursor.getString(cursor.getColumnIndexOrThrow("description")));
        return wordModel;
    }

    public Word getWord(final long letterId, final long wordOrder) {
        return getWord(bibleDB.getWordModel(letterId, wordOrder), letterId);
    }

    /**
     * Returns null when there is no cursor, no row, or reading fails; only the first row is used.
     */
    private Word getWord(final Cursor cursor, final long letterId) {
        if (cursor == null) return null;
        Word model = null;
        try {
            if (!cursor.moveToFirst()) return null;
            model = createModel(cursor, letterId);
        } catch (final Exception e) {
            //ignore
        } finally {
            cursor.close();
        }
        return model;
    }

    /**
     * Returns an empty list for a null cursor and a partial list if reading fails midway; the
     * words carry no description.
     */
    public List<Word> getWords(final long letterId, final Set<Long> ids) {
        final List<Word> wordList = new ArrayList<>();
        final Cursor cursor = bibleDB.getWordModels(letterId, ids);
        if (cursor == null) return wordList;
        Word model;
        try {
            if (cursor.moveToFirst()) {
                do {
                    model = createSimpleModel(cursor, letterId);
                    wordList.add(model);
                } while (cursor.moveToNext());
            }
        } catch (final Exception e) {
            //ignore
        } finally {
            cursor.close();
        }
        return wordList;
    }
}
