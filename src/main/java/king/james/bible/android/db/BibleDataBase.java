/*
 * Opens the bundled dictionary through one SQLiteOpenHelper held by a process-wide singleton, and
 * answers the app's lookups with raw cursors. init must run before any query, because the query
 * methods use the helper it creates; calling init again closes the old helper first. The word
 * queries bind ids and filters as arguments rather than splicing them into the SQL. Callers own
 * the returned cursors and close them.
 */
package king.james.bible.android.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Set;

/**
 * The dictionary database: table letters (_id, name, _order, word_count) and table words (_id,
 * letter_id, name, description as HTML). It is created from assets/dictionary.sql, one statement
 * a line, when it is first opened.
 */
public class BibleDataBase {

    private static final String DATABASE_NAME = "dictionary.db";
    private static final String SCRIPT_NAME = "dictionary.sql";

    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static BibleDataBase instance;

    private SQLiteOpenHelper helper;

    private BibleDataBase() {
    }

    /**
     * The outer check skips the lock once the instance exists; the inner check stops two threads
     * that both saw null from each creating one.
     */
    public static BibleDataBase getInstance() {
        if (instance == null) {
            synchronized (BibleDataBase.class) {
                if (instance == null) {
                    instance = new BibleDataBase();
                }
            }
        }
        return instance;
    }

    public void init(final Context context) {
        // Releases the previous helper's connection before it is replaced.
        if (helper != null) {
            helper.close();
        }
        // SQLiteOpenHelper calls onCreate only when the database file does not exist yet, at the
        // first getReadableDatabase or getWritableDatabase call.
        helper = new SQLiteOpenHelper(context, DATABASE_NAME, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                try (BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(SCRIPT_NAME), "UTF-8"))) {
                    String line;
                    while ((line = reader.readLine()) != null) {
                        // Blank lines are skipped. Every other line must be one complete
                        // statement, since each line is executed on its own.
                        if (!line.trim().isEmpty()) {
                            db.execSQL(line);
                        }
                    }
                } catch (IOException e) {
                    // onCreate cannot declare IOException, so it is rethrown unchecked and
                    // surfaces at the call that opened the database.
                    throw new IllegalStateException(e);
                }
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public Cursor getAllRecords(String table) {
        // Returns every row and column of the named table; the name goes into the SQL as it is, so
        // it must be an existing table.
        return helper.getReadableDatabase().query(table, null, null, null, null, null, null);
    }

    /**
     * The letter's words (_id, name) in dictionary order; with a filter, only those whose name
     * starts with it, ignoring case.
     */
    public Cursor getAllWordModels(long letterId, String filterWordName) {
        // Null means no filter. A non-null filter is used as a prefix pattern: "Ab" becomes "Ab%"
        // and matches "Abel". An empty string becomes "%" and matches every word, and % or _ in
        // the filter act as wildcards.
        if (filterWordName == null) {
            return helper.getReadableDatabase().rawQuery("SELECT _id, name FROM words WHERE letter_id = ? ORDER BY _id",
                    new String[]{String.valueOf(letterId)});
        }
        return helper.getReadableDatabase().rawQuery("SELECT _id, name FROM words WHERE letter_id = ? AND name LIKE ? ORDER BY _id",
                new String[]{String.valueOf(letterId), filterWordName + "%"});
    }

    /**
     * Both ids must match, so a word id given with the wrong letter id returns no row.
     */
    public Cursor getWordModel(long letterId, long wordId) {
        return helper.getReadableDatabase().rawQuery("SELECT _id, name, description FROM words WHERE letter_id = ? AND _id = ?",
                new String[]{String.valueOf(letterId), String.valueOf(wordId)});
    }

    /**
     * For letter 2 and ids {5, 9}, the SQL ends in "_id IN (?, ?)" with the arguments "2", "5",
     * "9". The id order follows the set's iteration order, and the query has no ORDER BY.
     */
    public Cursor getWordModels(long letterId, Set<Long> ids) {
        StringBuilder placeholders = new StringBuilder();
        // One slot for the letter id, then one for each word id.
        String[] args = new String[ids.size() + 1];
        args[0] = String.valueOf(letterId);
        int i = 1;
        for (Long id : ids) {
            // i is 1 only for the first id, so that placeholder gets no leading comma.
            placeholders.append(i == 1 ? "?" : ", ?");
            args[i++] = String.valueOf(id);
        }
        return helper.getReadableDatabase().rawQuery("SELECT _id, name FROM words WHERE letter_id = ? AND _id IN (" + placeholders + ")", args);
    }
}
