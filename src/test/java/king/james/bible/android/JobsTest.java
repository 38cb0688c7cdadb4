/*
 * Runs each user job from the launcher activity under Robolectric and checks what the user would
 * see: letter grid, word lists, word page, favourites, clipboard, share intent, text size,
 * reference dialog, side menu, back navigation, legacy migration, import and export, and night
 * colours. The tests drive the screen through the base class helpers (start, root, words, top,
 * rows, click, clickRow, waitFor, run, openAbel) and then check views, stored preferences or
 * Robolectric shadows. Favourites are named by letter id and word id, so (1, 2) is Abel, (1, 1) is
 * Aaron, (1, 3) is Abraham and (3, 8) is Canaan.
 */
package king.james.bible.android;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.text.Selection;
import android.text.Spannable;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import king.james.bible.android.db.BibleDataBase;
import king.james.bible.android.fragment.dictionary.FavoritesFragment;
import king.james.bible.android.fragment.dictionary.WordFragment;
import king.james.bible.android.fragment.dictionary.WordListFragment;
import king.james.bible.android.service.DictionaryFavoritesService;
import king.james.bible.android.service.MigrationDictionaryFavoritesService;
import king.james.bible.android.utils.BiblePreferences;

import kjv.bible.dictionary.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * One test a job, each from the launcher activity as a user runs it.
 */
public class JobsTest extends AppTestBase {

    @Test
    public void letterGridAtStart() {
        start();
        // The first five rows of the grid are the letters A to E.
        assertEquals(Arrays.asList("A", "B", "C", "D", "E"), rows(root(), R.id.lettersRecyclerView).subList(0, 5));
    }

    @Test
    public void tappedLetterOpensItsWordsInBatches() {
        start();
        // The words are added after start, so only the later tap on row 25 (the 26th letter, Z)
        // can load them.
        addWords(26, "Zoar", 150);
        clickRow(root(), R.id.lettersRecyclerView, 25);
        // Tapping a letter puts it into the search field.
        assertEquals("Z", root().searchAutoCompleteTextView.getText().toString());
        waitFor(() -> words() instanceof WordListFragment && rows(words(), R.id.wordsRecyclerView).size() > 0);
        // Position 149 is the 150th and last word. It can only appear once the batches after the
        // first 70 have been loaded into the list.
        list(words(), R.id.wordsRecyclerView).scrollToPosition(149);
        waitFor(() -> rows(words(), R.id.wordsRecyclerView).contains("Zoar1149"));
    }

    @Test
    public void typingSearchesAndClearingReturnsToLetters() throws InterruptedException {
        // The number of timer threads before start, so the last check can see how many the search
        // field added.
        long timers = timerThreads();
        start();
        // The database is held, so the letter's words are still loading when "Ab" is typed.
        Cursor cursor = BibleDataBase.getInstance().getAllRecords("letters");
        // The cursor gives the app's own SQLiteDatabase; the cursor is closed, but the database
        // handle is kept for the transaction.
        SQLiteDatabase db = ((SQLiteCursor) cursor).getDatabase();
        cursor.close();
        db.beginTransaction();
        root().searchAutoCompleteTextView.setText("a");
        // Typing "a" shows "A" in the field, and the wait depends on that change.
        waitFor(() -> "A".equals(root().searchAutoCompleteTextView.getText().toString()));
        root().searchAutoCompleteTextView.append("b");
        // Gives the search field time to react to "Ab" while the database is still held, so the
        // letter's query and the search query are both waiting.
        run(300);
        // Each time the main thread lets the database go and takes it again, the query that has
        // waited longest runs: the letter's first, so its words arrive after "Ab" was typed.
        for (int i = 0; i < 4; i++) {
            db.endTransaction();
            db.beginTransaction();
            Thread.sleep(100);
        }
        // The last release lets the remaining query run. The wait below only passes if the "Ab"
        // results end up in the list rather than the letter's words that arrived later.
        db.endTransaction();
        waitFor(() -> rows(words(), R.id.wordsRecyclerView).equals(Arrays.asList("Abel", "Abraham")));
        click(root(), R.id.clearImageView);
        waitFor(() -> root().isRootMode());
        assertEquals("", root().searchAutoCompleteTextView.getText().toString());
        // The search field polls with one timer, however often the mode is set.
        waitFor(() -> timerThreads() <= timers + 1);
    }

    private static long timerThreads() {
        // Counts threads named from "Timer-", the default name java.util.Timer gives its thread.
        return Thread.getAllStackTraces().keySet().stream().filter(thread -> thread.getName().startsWith("Timer-")).count();
    }

    @Test
    public void tappedWordOpensItsPage() {
        WordFragment page = openAbel();
        assertEquals("Abel", ((TextView) page.getView().findViewById(R.id.nameTextView)).getText().toString());
        assertEquals("Abel", ((TextView) page.getView().findViewById(R.id.titleTextView)).getText().toString());
        String description = ((TextView) page.getView().findViewById(R.id.descriptionTextView)).getText().toString();
        assertTrue(description, description.startsWith("Breath, vanity.") && description.contains("keeper of sheep"));
        // On a word page the side menu offers "Go to the Bible" and is titled "Dictionary"; on the
        // letter grid it shows the dictionary texts instead, as the menu test checks.
        assertEquals("Go to the Bible", ((TextView) activity.findViewById(R.id.appModeTextView)).getText().toString());
        assertEquals("Dictionary", ((TextView) activity.findViewById(R.id.menuTitleTextView)).getText().toString());
    }

    @Test
    public void favouriteFromPageAndListRowIsKeptAcrossRestart() {
        WordFragment page = openAbel();
        // The page's button adds Abel (1, 2), and the stored JSON then holds his word id as "[2]".
        // A second click removes him again.
        click(page, R.id.favoritesFloatingActionButton);
        assertTrue(DictionaryFavoritesService.getInstance().isInFavorites(1, 2));
        assertTrue(stored().contains("[2]"));
        click(page, R.id.favoritesFloatingActionButton);
        assertFalse(DictionaryFavoritesService.getInstance().isInFavorites(1, 2));
        activity.onBackPressed();
        run(20);
        // Row 0 of letter A's list is Aaron, and his row star stores "[1]" straight away.
        list(words(), R.id.wordsRecyclerView).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.starImageView).performClick();
        assertTrue(stored().contains("[1]"));
        ((BibleApplication) RuntimeEnvironment.getApplication()).onCreate();
        assertTrue(DictionaryFavoritesService.getInstance().isInFavorites(1, 1));
    }

    private String stored() {
        // Reads the raw JSON the favourites service writes, from its preference file and key.
        return RuntimeEnvironment.getApplication().getSharedPreferences("BibleDictionaryFavoritesService_preference", 0).getString("favorites", "");
    }

    @Test
    public void copyPutsNameAndPlainDescriptionOnClipboard() {
        click(openAbel(), R.id.copyFloatingActionButton);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        String text = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        // The clipboard text is the name, a newline and the description, with no "<", so the HTML
        // markup has been removed.
        assertTrue(text, text.startsWith("Abel\nBreath, vanity.") && !text.contains("<"));
        assertEquals("Copied", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareStartsChooserWithNameAndDescription() {
        click(openAbel(), R.id.shareFloatingActionButton);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        // The shared text starts with the line "Bible Dictionary" before the name and description.
        assertTrue(text, text.startsWith("Bible Dictionary\nAbel\nBreath, vanity."));
    }

    @Test
    public void textSizeStepsAndIsKept() {
        WordFragment page = openAbel();
        TextView name = page.getView().findViewById(R.id.nameTextView);
        float normal = name.getTextSize();
        // One step up goes from the normal size to LARGE, and two steps down go to SMALL. The name
        // view's size follows each step.
        click(page, R.id.incFloatingActionButton);
        assertEquals(BiblePreferences.DicTextSize.LARGE, BiblePreferences.getInstance().getDicTextSize());
        assertTrue(name.getTextSize() > normal);
        click(page, R.id.decFloatingActionButton);
        click(page, R.id.decFloatingActionButton);
        assertEquals(BiblePreferences.DicTextSize.SMALL, BiblePreferences.getInstance().getDicTextSize());
        assertTrue(name.getTextSize() < normal);
    }

    @Test
    public void bibleLinkOpensReferenceDialog() {
        WordFragment page = openAbel();
        TextView description = page.getView().findViewById(R.id.descriptionTextView);
        int link = description.getText().toString().indexOf("Genesis 4:2");
        // Collapsing the selection one character inside the "Genesis 4:2" link is enough to open
        // the dialog; no click event is sent.
        Selection.setSelection((Spannable) description.getText(), link + 1);
        run(20);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Genesis 4:2", shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void starOpensFavouritesInLetterOrderWithSearch() {
        start();
        click(root(), R.id.actionImageButton);
        waitFor(() -> top() instanceof FavoritesFragment);
        // With no favourites, the empty-state view is shown.
        waitFor(() -> top().getView().findViewById(R.id.no_entries_bookmarks).isShown());
        activity.onBackPressed();
        // The favourites are set through the service while the letter grid is showing, so they are
        // only seen when the screen is opened again.
        for (long[] word : new long[][]{{3, 8}, {1, 3}, {1, 1}}) {
            DictionaryFavoritesService.getInstance().selectWord(word[0], word[1]);
        }
        click(root(), R.id.actionImageButton);
        Fragment favorites = top();
        waitFor(() -> rows(favorites, R.id.wordsRecyclerView).equals(Arrays.asList("Aaron", "Abraham", "Canaan")));
        ((FavoritesFragment) favorites).searchAutoCompleteTextView.setText("ab");
        waitFor(() -> rows(favorites, R.id.wordsRecyclerView).equals(Arrays.asList("Abraham")));
    }

    @Test
    public void menuButtonOpensAndClosesSideMenuThatFollowsAppMode() {
        start();
        assertEquals("Go to the dictionary", ((TextView) activity.findViewById(R.id.appModeTextView)).getText().toString());
        assertEquals("Bible Dictionary", ((TextView) activity.findViewById(R.id.menuTitleTextView)).getText().toString());
        DrawerLayout drawer = activity.findViewById(R.id.drawerLayout);
        click(root(), R.id.menuImageButton);
        waitFor(() -> drawer.isDrawerOpen(GravityCompat.START));
        click(root(), R.id.menuImageButton);
        waitFor(() -> !drawer.isDrawerVisible(GravityCompat.START));
    }

    @Test
    public void backGoesFromPageToListToLettersThenCloses() {
        click(openAbel(), R.id.backImageButton2);
        // The page's back button returns to the root fragment in list mode, and the side menu
        // stays locked closed while the root is not in root mode.
        assertTrue(top() == root() && !root().isRootMode());
        DrawerLayout drawer = activity.findViewById(R.id.drawerLayout);
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawer.getDrawerLockMode(GravityCompat.START));
        click(root(), R.id.backImageButton);
        waitFor(() -> root().isRootMode());
        clickRow(root(), R.id.lettersRecyclerView, 0);
        // System back from a letter's list goes back to the letter grid; only a second back at the
        // grid finishes the activity.
        activity.onBackPressed();
        waitFor(() -> root().isRootMode());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void legacyFavouritesArriveOnce() {
        SharedPreferences legacy = RuntimeEnvironment.getApplication().getSharedPreferences("by.mainsoft.dictionary.model.FavoritesData$Param_preference", 0);
        // The legacy store holds a JSON array that maps the word name to its word id as a string.
        legacy.edit().putString("favorites", "[{\"Abel\":\"2\"}]").commit();
        DictionaryFavoritesService.getInstance().init(RuntimeEnvironment.getApplication());
        assertTrue(DictionaryFavoritesService.getInstance().isInFavorites(1, 2));
        // After init has moved Abel into the current favourites, the legacy store is emptied to
        // "[]". The migration service then finds nothing, so a later init cannot add the word
        // again.
        assertEquals("[]", legacy.getString("favorites", ""));
        assertTrue(MigrationDictionaryFavoritesService.getInstance().getMigrationData(RuntimeEnvironment.getApplication()).isEmpty());
    }

    @Test
    public void exportThenImportGivesBackFavourites() {
        DictionaryFavoritesService service = DictionaryFavoritesService.getInstance();
        service.selectWord(1, 2);
        String exported = service.getExportModels();
        // Importing "{}" leaves no favourites, so an import replaces what was there rather than
        // adding to it.
        service.setImportModels("{}");
        assertFalse(service.isInFavorites(1, 2));
        service.setImportModels(exported);
        assertTrue(service.isInFavorites(1, 2));
    }

    @Test
    public void nightColoursWhenNightFlagIsStored() {
        // The night flag is written before onCreate runs again, because the colours of the page
        // opened next follow the value read there.
        RuntimeEnvironment.getApplication().getSharedPreferences("BiblePreferences", 0).edit().putBoolean("nightMode", true).commit();
        ((BibleApplication) RuntimeEnvironment.getApplication()).onCreate();
        WordFragment page = openAbel();
        int night = ContextCompat.getColor(activity, R.color.black_bg);
        assertEquals(night, ((ColorDrawable) page.getView().findViewById(R.id.root_layout).getBackground()).getColor());
        assertEquals(ContextCompat.getColor(activity, R.color.word_title_text_n), ((TextView) page.getView().findViewById(R.id.nameTextView)).getCurrentTextColor());
    }
}
