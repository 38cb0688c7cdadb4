package king.james.bible.android;

import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import king.james.bible.android.activity.MainFragmentActivity;
import king.james.bible.android.db.BibleDataBase;
import king.james.bible.android.fragment.dictionary.RootDictionarySearchFragment;
import king.james.bible.android.fragment.dictionary.WordFragment;

import kjv.bible.dictionary.R;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app from its launcher activity and lets its worker threads, its search polling and
 * the main looper run.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected MainFragmentActivity activity;

    protected MainFragmentActivity start() {
        activity = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        waitFor(() -> list(root(), R.id.lettersRecyclerView).getChildCount() > 0);
        return activity;
    }

    /** Adds count words named prefix + (1000 + i) to the letter in the app's database. */
    protected static void addWords(long letterId, String prefix, int count) {
        BibleDataBase.getInstance().getAllRecords("letters").close();
        SQLiteDatabase db = SQLiteDatabase.openDatabase(RuntimeEnvironment.getApplication().getDatabasePath("dictionary.db").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        for (int i = 0; i < count; i++) {
            db.execSQL("INSERT INTO words (letter_id, name, description) VALUES (?, ?, '')", new Object[]{letterId, prefix + (1000 + i)});
        }
        db.close();
    }

    protected void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            run(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Waits some real time for the worker threads, then runs the looper 100 ms further and draws a
     * frame, which moves animations such as the side menu's on.
     */
    protected void run(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        if (activity != null) {
            activity.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
        }
    }

    protected Fragment top() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
    }

    protected RootDictionarySearchFragment root() {
        return (RootDictionarySearchFragment) activity.getSupportFragmentManager().getFragments().get(0);
    }

    /** The root's word list or letter grid, whichever is on top. */
    protected Fragment words() {
        return root().getChildFragmentManager().findFragmentById(R.id.container);
    }

    /** Opens the word Abel from the letter A, as a user taps them, and waits for its page. */
    protected WordFragment openAbel() {
        start();
        clickRow(root(), R.id.lettersRecyclerView, 0);
        clickRow(words(), R.id.wordsRecyclerView, 1);
        waitFor(() -> top() instanceof WordFragment && ((TextView) top().getView().findViewById(R.id.nameTextView)).length() > 0);
        return (WordFragment) top();
    }

    protected RecyclerView list(Fragment fragment, int id) {
        return fragment.getView().findViewById(id);
    }

    /** Clicks the row of the list at the position, once it is laid out. */
    protected void clickRow(Fragment fragment, int listId, int position) {
        waitFor(() -> list(fragment, listId).findViewHolderForAdapterPosition(position) != null);
        list(fragment, listId).findViewHolderForAdapterPosition(position).itemView.performClick();
        run(20);
    }

    /** The texts of the rows that the list shows. */
    protected List<String> rows(Fragment fragment, int listId) {
        RecyclerView list = list(fragment, listId);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView text = row instanceof TextView ? (TextView) row : row.findViewById(R.id.wordTextView);
            texts.add(text.getText().toString());
        }
        return texts;
    }

    protected void click(Fragment fragment, int id) {
        View view = fragment.getView().findViewById(id);
        view.performClick();
        run(20);
    }
}
