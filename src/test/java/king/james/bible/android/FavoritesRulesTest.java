/*
 * Checks DictionaryFavoritesService through its singleton: selecting a word toggles it, a restore
 * keeps it, and listing reports a count, then one batch per letter, then a finish, through the
 * same Recorder as DataRulesTest. Search matches the start of a name and ignores case, and an
 * import that cannot be read leaves the favourites as they were.
 */
package king.james.bible.android;

import org.junit.Test;

import java.util.Arrays;

import king.james.bible.android.service.DictionaryFavoritesService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The rules of the favourites.
 */
public class FavoritesRulesTest extends AppTestBase {

    /**
     * The shared singleton, so all three tests act on the same instance as the rest of the app.
     */
    private final DictionaryFavoritesService service = DictionaryFavoritesService.getInstance();

    @Test
    public void selectTogglesAndEmptiedLetterStaysListed() {
        service.selectWord(1, 2);
        // Selecting a word a second time removes it again.
        service.selectWord(1, 2);
        assertFalse(service.isInFavorites(1, 2));
        service.selectWord(3, 8);
        service.restore();
        assertTrue(service.isInFavorites(3, 8));
        DataRulesTest.Recorder recorder = new DataRulesTest.Recorder(9);
        service.getFavoritesModels(recorder);
        // Letter 1 no longer holds a favourite but still gives a batch, recorded as "0 " because
        // names gives "" for it. The finish therefore reports 2 letter batches for a single
        // favourite.
        assertEquals(Arrays.asList("count 1", "0 ", "1 Canaan", "finish 1 2"), recorder.events);
    }

    @Test
    public void favouritesComeCountFirstThenLetterByLetterAndSearchByPrefix() {
        // The words are selected out of letter order, and Abraham (1, 3) before Aaron (1, 1).
        for (long[] word : new long[][]{{3, 8}, {1, 3}, {1, 1}}) {
            service.selectWord(word[0], word[1]);
        }
        DataRulesTest.Recorder recorder = new DataRulesTest.Recorder(9);
        service.getFavoritesModels(recorder);
        // The listing puts letter 1 before letter 3 and Aaron before Abraham, so it does not keep
        // the order in which the words were selected.
        assertEquals(Arrays.asList("count 3", "2 Aaron,Abraham", "1 Canaan", "finish 3 2"), recorder.events);
        // "aB" matches the start of Abraham whatever the case, but not Aaron; an empty query
        // returns every favourite.
        assertEquals("Abraham", DataRulesTest.names(service.search("aB")));
        assertEquals("Aaron,Abraham,Canaan", DataRulesTest.names(service.search("")));
    }

    @Test
    public void brokenImportKeepsFavourites() {
        service.selectWord(1, 2);
        // "{broken" is not valid JSON, and the selected word is still there afterwards.
        service.setImportModels("{broken");
        assertTrue(service.isInFavorites(1, 2));
    }
}
