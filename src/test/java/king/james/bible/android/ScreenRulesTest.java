package king.james.bible.android;

import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import org.junit.Test;

import king.james.bible.android.fragment.dictionary.FavoritesFragment;
import king.james.bible.android.fragment.dictionary.WordFragment;
import king.james.bible.android.service.DictionaryFavoritesService;

import kjv.bible.dictionary.R;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The rules of the screens that the jobs rest on.
 */
public class ScreenRulesTest extends AppTestBase {

    @Test
    public void backFromPageRefreshesFavouritesStars() {
        DictionaryFavoritesService.getInstance().selectWord(3, 8);
        start();
        click(root(), R.id.actionImageButton);
        Fragment favorites = top();
        waitFor(() -> favorites instanceof FavoritesFragment && rows(favorites, R.id.wordsRecyclerView).contains("Canaan"));
        clickRow(favorites, R.id.wordsRecyclerView, 0);
        waitFor(() -> top() instanceof WordFragment && top().getView().findViewById(R.id.favoritesFloatingActionButton).hasOnClickListeners());
        click(top(), R.id.favoritesFloatingActionButton);
        click(top(), R.id.backImageButton2);
        ImageView star = list(favorites, R.id.wordsRecyclerView).getChildAt(0).findViewById(R.id.starImageView);
        assertEquals(R.drawable.floating_star_2, shadowOf(star.getDrawable()).getCreatedFromResId());
    }
}
