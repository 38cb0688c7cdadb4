/*
 * Keeps an in-memory cache of dictionary letters, read from the letters table when the shared
 * instance is first created. It answers lookups by id, a sorted list and a first-character match
 * from that cache. The table is read once, and later calls never query the database again.
 */
package king.james.bible.android.db.service;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import king.james.bible.android.db.BibleDataBase;
import king.james.bible.android.model.dictionary.Letter;
import king.james.bible.android.model.dictionary.comparator.LetterComparator;

public class LetterDataService {
    private Map<Long, Letter> letterMap;
    private BibleDataBase bibleDataBase;

    private static volatile LetterDataService instance;

    /**
     * Double-checked locking on the volatile field gives a single instance, and so a single table
     * read, even when several threads call this first.
     */
    public static LetterDataService getInstance() {
        if (instance == null) {
            synchronized (LetterDataService.class) {
                if (instance == null) {
                    instance = new LetterDataService();
                }
            }
        }
        return instance;
    }

    private LetterDataService() {
        bibleDataBase = BibleDataBase.getInstance();
        initLetterMap();
    }

    private void initLetterMap() {
        letterMap = new HashMap<>();
        final Cursor letterCursor = bibleDataBase.getAllRecords("letters");
        if (letterCursor == null) return;
        // Rows read before an exception stay in the map, so a failure leaves a partial cache; a
        // null cursor leaves it empty.
        try {
            if (letterCursor.moveToFirst()) {
                do {
                    Letter letterModel = createModel(letterCursor);
                    letterMap.put(letterModel.getId(), letterModel);
                } while (letterCursor.moveToNext());
            }
        } catch (final Exception e) {
            //ignore
        } finally {
            letterCursor.close();
        }
    }

    private Letter createModel(final Cursor cursor) {
        Letter model = new Letter();
        model.setId(cursor.getInt(cursor.getColumnIndexOrThrow("_id")));
        model.setName(cursor.getString(cursor.getColumnIndexOrThrow("name")));
        model.setOrder(cursor.getInt(cursor.getColumnIndexOrThrow("_order")));
        // A letter counts as having words only when word_count is positive, so zero and negative
        // both mean none.
        model.setExistWords(cursor.getInt(cursor.getColumnIndexOrThrow("word_count")) > 0);
        return model;
    }

    public Letter getLetterById(final long letterId) {
        if (!letterMap.containsKey(letterId)) return null;
        return letterMap.get(letterId);
    }

    public List<Letter> getLetterList() {
        final List<Letter> letters = new ArrayList<>();
        for (Iterator<Map.Entry<Long, Letter>> it = letterMap.entrySet().iterator(); it.hasNext(); ) {
            letters.add(it.next().getValue());
        }
        // A new list is built on each call because HashMap order is unspecified; LetterComparator
        // fixes the order, and callers can change the list without touching the cache.
        Collections.sort(letters, new LetterComparator());
        return letters;
    }

    public long getModelIdByLetter(final String word) {
        if (word == null || word.isEmpty()) return 0;
        // Only the first character is compared, ignoring case, with each letter's name: "Aaron"
        // gives "A", which matches a letter named "a". Null, empty or unmatched input returns 0.
        final String firstWordLetter = word.substring(0, 1);
        for (final Iterator<Map.Entry<Long, Letter>> it = letterMap.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<Long, Letter> entry = it.next();
            if (firstWordLetter.equalsIgnoreCase(entry.getValue().getName())) {
                return entry.getKey();
            }
        }
        return 0;
    }
}
