/*
 * Checks the narrower screen rules behind the jobs: the favourites list redraws its stars after
 * returning from a word page, typing the same search again starts nothing, WordTextView reports a
 * Bible link when the selection collapses on it, the text size stops at its limits, and opening
 * the side menu takes focus from the description. Each test drives the screens through the base
 * class helpers and then reads views, preferences or Robolectric shadows.
 */
package king.james.bible.android;

import android.text.Selection;
import android.text.Spannable;
import android.text.Spanned;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import king.james.bible.android.fragment.dictionary.FavoritesFragment;
import king.james.bible.android.fragment.dictionary.WordFragment;
import king.james.bible.android.service.DictionaryFavoritesService;
import king.james.bible.android.utils.BiblePreferences;
import king.james.bible.android.view.WordTextView;

import kjv.bible.dictionary.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The rules of the screens that the jobs rest on.
 */
public class ScreenRulesTest extends AppTestBase {

    @Test
    public void backFromPageRefreshesFavouritesStars() {
        // Canaan (3, 8) is made a favourite before start, so the favourites list opens with it as
        // row 0.
        DictionaryFavoritesService.getInstance().selectWord(3, 8);
        start();
        click(root(), R.id.actionImageButton);
        Fragment favorites = top();
        waitFor(() -> favorites instanceof FavoritesFragment && rows(favorites, R.id.wordsRecyclerView).contains("Canaan"));
        clickRow(favorites, R.id.wordsRecyclerView, 0);
        // The button's listener is set only once the page has its word, so the click below must
        // wait for it.
        waitFor(() -> top() instanceof WordFragment && top().getView().findViewById(R.id.favoritesFloatingActionButton).hasOnClickListeners());
        // Removes Canaan on the page, then goes back, while the favourites list row still shows
        // him.
        click(top(), R.id.favoritesFloatingActionButton);
        click(top(), R.id.backImageButton2);
        // The star is read only after the list stops animating, so the row checked is the redrawn
        // one.
        waitFor(() -> !list(favorites, R.id.wordsRecyclerView).isAnimating());
        ImageView star = list(favorites, R.id.wordsRecyclerView).getChildAt(0).findViewById(R.id.starImageView);
        // The row's star must now be the floating_star_2 image, drawn from the favourite state
        // after the return.
        assertEquals(R.drawable.floating_star_2, shadowOf(star.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void searchEqualToLastIgnoringCaseStartsNothing() {
        start();
        root().searchAutoCompleteTextView.setText("a");
        waitFor(() -> "A".equals(root().searchAutoCompleteTextView.getText().toString()));
        Fragment words = words();
        // "a" equals the last search "A" when case is ignored. No new search starts, the field is
        // not changed to "A", and the same words fragment stays.
        root().searchAutoCompleteTextView.setText("a");
        run(300);
        run(300);
        assertEquals("a", root().searchAutoCompleteTextView.getText().toString());
        assertSame(words, words());
    }

    @Test
    public void collapsedSelectionOnBibleLinkCallsOnUrlClickOncePerOffset() {
        WordTextView view = new WordTextView(RuntimeEnvironment.getApplication());
        List<String> clicks = new ArrayList<>();
        view.setOnSelectionViewListener(url -> clicks.add(url.getBook() + " " + url.getChapter() + ":" + url.getVerse()));
        // The first link uses the bible scheme with book, chapter and verse in the path; the
        // second is a web link.
        view.setHTMLText("<a href=\"bible://1%20Samuel/17/50\">link</a> and <a href=\"http://example.com\">web</a>");
        Spannable text = (Spannable) view.getText();
        // Offset 2 lies inside "link", the Bible link. The two setSpan calls set the selection end
        // again at that same offset, and 11 lies at the end of "web".
        Selection.setSelection(text, 2);
        text.setSpan(Selection.SELECTION_END, 2, 2, Spanned.SPAN_POINT_POINT);
        text.setSpan(Selection.SELECTION_END, 2, 2, Spanned.SPAN_POINT_POINT);
        Selection.setSelection(text, 11);
        // The book comes back with %20 turned into a space, as "1 Samuel 17:50".
        assertEquals(Arrays.asList("1 Samuel 17:50", "1 Samuel 17:50"), clicks);
    }

    @Test
    public void textSizeStaysAtItsLimits() {
        // Starts at the upper limit: a further step up leaves both the stored size and the drawn
        // size unchanged.
        BiblePreferences.getInstance().setDicTextSize(BiblePreferences.DicTextSize.LARGE);
        openAbel();
        TextView name = top().getView().findViewById(R.id.nameTextView);
        float large = name.getTextSize();
        click(top(), R.id.incFloatingActionButton);
        assertEquals(BiblePreferences.DicTextSize.LARGE, BiblePreferences.getInstance().getDicTextSize());
        assertEquals(large, name.getTextSize(), 0);
        // Three steps down from LARGE still end at SMALL, so the lower limit holds.
        for (int i = 0; i < 3; i++) {
            click(top(), R.id.decFloatingActionButton);
        }
        assertEquals(BiblePreferences.DicTextSize.SMALL, BiblePreferences.getInstance().getDicTextSize());
    }

    @Test
    public void openingSideMenuClearsDescriptionFocus() {
        openAbel();
        // Lets the root's delayed mode update (600 ms) pass before the menu opens.
        for (int i = 0; i < 7; i++) {
            run(0);
        }
        TextView description = top().getView().findViewById(R.id.descriptionTextView);
        // The description must really hold focus first; otherwise the final wait would pass
        // without the menu doing anything.
        description.requestFocus();
        assertTrue(description.isFocused());
        activity.showHideSideMenu();
        waitFor(() -> !description.isFocused());
    }
}
