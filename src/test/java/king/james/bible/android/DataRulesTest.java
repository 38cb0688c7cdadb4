/*
 * Checks the word and letter database services on their own: how a letter's words are streamed to
 * a listener in batches, what an empty or filtered load reports, and how a letter id is found from
 * a name. Recorder turns each listener callback into one string, so a test can compare the whole
 * sequence of calls at once. Its isParseWords answer depends on how many events it has recorded,
 * which lets a test decide after how many batches the loader is told to stop. names joins word
 * names and is also used by FavoritesRulesTest.
 */
package king.james.bible.android;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import king.james.bible.android.db.listener.LoadWordsListener;
import king.james.bible.android.db.service.LetterDataService;
import king.james.bible.android.db.service.WordDataService;
import king.james.bible.android.model.dictionary.Word;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The rules of the database services that the word lists and favourites rest on.
 */
public class DataRulesTest extends AppTestBase {

    /**
     * Joins the names with commas and puts none before the first. An empty list gives "", so an
     * empty batch is recorded as "0 " with a trailing space.
     */
    static String names(List<Word> words) {
        StringBuilder names = new StringBuilder();
        for (Word word : words) {
            names.append(names.length() == 0 ? "" : ",").append(word.getName());
        }
        return names.toString();
    }

    /** Writes down what a loader tells it; it stops asking for words after the given batches. */
    static class Recorder implements LoadWordsListener {
        /**
         * Holds one entry for each callback, in the order the loader made them; the count event is
         * always the first one a load records.
         */
        final List<String> events = new ArrayList<>();
        /**
         * The number of word batches this recorder accepts before it asks the loader to stop.
         */
        private final int batches;

        Recorder(int batches) {
            this.batches = batches;
        }

        @Override
        public void onWordsCount(int count) {
            events.add("count " + count);
        }

        @Override
        public void onParseWords(int totalWordCount, List<Word> parsedWordList) {
            events.add(parsedWordList.size() + " " + names(parsedWordList));
        }

        @Override
        public void onFinishParseWords(int totalWordCount, int lastIndex) {
            events.add("finish " + totalWordCount + " " + lastIndex);
        }

        @Override
        public boolean isParseWords() {
            // The count event is already recorded, so the event count is one more than the batches
            // received. With batches 1, the size is 1 after the count, so loading goes on; it is 2
            // after the first batch, so loading stops.
            return events.size() <= batches;
        }
    }

    @Test
    public void wordsArriveInBatchesOfSeventyUntilTheListenerStops() {
        // The assertions below expect the 150 added words to be named Zoar1000 to Zoar1149 under
        // letter 26.
        addWords(26, "Zoar", 150);
        Recorder all = new Recorder(3);
        new WordDataService().getAllWordModels(26, all, null);
        assertEquals("count 150", all.events.get(0));
        assertTrue(all.events.get(1).startsWith("70 Zoar1000,") && all.events.get(2).startsWith("70 Zoar1070,"));
        // 150 words split as 70 + 70 + 10. The finish event gives the total and lastIndex 3, which
        // in both runs equals the number of batches delivered.
        assertEquals(Arrays.asList("10 Zoar1140,Zoar1141,Zoar1142,Zoar1143,Zoar1144,Zoar1145,Zoar1146,Zoar1147,Zoar1148,Zoar1149", "finish 150 3"), all.events.subList(3, 5));
        // The same data is loaded again, this time with a listener that refuses a second batch, so
        // the loader must finish after "count" and one batch.
        Recorder stopping = new Recorder(1);
        new WordDataService().getAllWordModels(26, stopping, null);
        assertEquals(3, stopping.events.size());
        assertEquals("finish 150 1", stopping.events.get(2));
    }

    @Test
    public void letterWithoutWordsOrFilterMatchGivesCountZeroThenFinish() {
        Recorder none = new Recorder(9);
        // Letter 17 has no words, as the isExistWords check at the end also shows, so the load
        // gives only the count and the finish.
        new WordDataService().getAllWordModels(17, none, null);
        assertEquals(Arrays.asList("count 0", "finish 0 0"), none.events);
        Recorder filtered = new Recorder(9);
        // The filter "aB" matches Abel and Abraham but not Aaron, so case is ignored; both matches
        // fit in one batch, which is why lastIndex is 1.
        new WordDataService().getAllWordModels(1, filtered, "aB");
        assertEquals(Arrays.asList("count 2", "2 Abel,Abraham", "finish 2 1"), filtered.events);
    }

    @Test
    public void letterIdIgnoresCaseAndExistWordsFollowsWordCount() {
        LetterDataService letters = LetterDataService.getInstance();
        // The expected ids put A at 1 and M at 13, so the id follows the position of the first
        // character in the alphabet, whatever its case. Null, an empty string and a leading digit
        // all give 0.
        assertEquals(1, letters.getModelIdByLetter("abel"));
        assertEquals(13, letters.getModelIdByLetter("Moses"));
        assertEquals(0, letters.getModelIdByLetter(null));
        assertEquals(0, letters.getModelIdByLetter(""));
        assertEquals(0, letters.getModelIdByLetter("1 Samuel"));
        // isExistWords is true for the letter that has words and false for letter 17, which the
        // load above found empty.
        assertTrue(letters.getLetterById(1).isExistWords());
        assertFalse(letters.getLetterById(17).isExistWords());
    }
}
