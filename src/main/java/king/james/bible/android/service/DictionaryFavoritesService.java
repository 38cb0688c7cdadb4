/*
 * Keeps the user's favorite dictionary words as a map from letter id to a set of word ids, stored
 * as Gson JSON under one key in app-private SharedPreferences. init must run first, because
 * preference reads and writes use the context it stores, and restore pulls in any old-format data
 * through MigrationDictionaryFavoritesService before loading. selectWord toggles a favorite and
 * saves at once. getFavoritesModels streams favorites to a LoadWordsListener letter by letter
 * while filling a word cache, and search filters that cache by name prefix.
 */
package king.james.bible.android.service;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import king.james.bible.android.db.listener.LoadWordsListener;
import king.james.bible.android.db.service.LetterDataService;
import king.james.bible.android.db.service.WordDataService;
import king.james.bible.android.model.dictionary.Letter;
import king.james.bible.android.model.dictionary.Word;
import king.james.bible.android.model.dictionary.comparator.LetterComparator;
import king.james.bible.android.model.dictionary.comparator.WordComparator;

public class DictionaryFavoritesService {

    private static DictionaryFavoritesService instance;

    private WordDataService wordDataService;

    private Context mContext;
    /**
     * Maps letter id to word ids. It is null until restore runs; isInFavorites and
     * getFavoritesModels call restore when they find it null.
     */
    private Map<Long, Set<Long>> favoritesMap;
    /**
     * Holds the words delivered by the latest getFavoritesModels pass; search works only over this
     * list.
     */
    private List<Word> cache;

    private DictionaryFavoritesService() {
    }

    public static DictionaryFavoritesService getInstance() {
        if (instance == null) {
            synchronized (DictionaryFavoritesService.class) {
                if (instance == null) {
                    instance = new DictionaryFavoritesService();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        mContext = context;
        restore();
    }

    /**
     * Migrated entries are saved before the read below. Because apply updates the in-memory
     * preferences at once, the read returns the migrated map, which replaces anything stored
     * before.
     */
    public void restore() {
        Map<Long, Set<Long>> migrationMap = MigrationDictionaryFavoritesService.getInstance().
                getMigrationData(mContext);

        if (migrationMap != null && !migrationMap.isEmpty()) {
            favoritesMap = migrationMap;
            save();
        }

        SharedPreferences sPref = mContext.getSharedPreferences("BibleDictionaryFavoritesService_preference",
                Context.MODE_PRIVATE);

        if (sPref == null) {
            favoritesMap = new HashMap<Long, Set<Long>>();
            return;
        }

        Gson gson = new GsonBuilder().create();

        Type mapType = new TypeToken<Map<Long, Set<Long>>>() {
        }.getType();
        // Gson returns null for the empty default string, so a first run ends with an empty map.
        favoritesMap = gson.fromJson(sPref.getString("favorites", ""), mapType);
        if (favoritesMap == null) {
            favoritesMap = new HashMap<Long, Set<Long>>();
        }
    }

    /**
     * Reloads before serializing so the export matches what is stored; any failure yields an empty
     * string.
     */
    public String getExportModels() {
        try {
            restore();

            Gson gson = new GsonBuilder().create();
            return gson.toJson(favoritesMap);
        } catch (Exception e) {
            return "";
        }
    }

    public void setImportModels(String items) {
        try {
            Gson gson = new GsonBuilder().create();
            Type mapType = new TypeToken<Map<Long, Set<Long>>>() {
            }.getType();
            // Replaces the whole map rather than merging. If parsing throws, the old map stays and
            // nothing is saved.
            favoritesMap = gson.fromJson(items, mapType);
            if (favoritesMap == null) {
                favoritesMap = new HashMap<Long, Set<Long>>();
            }
            save();
        } catch (Exception e) {
        }
    }

    public void save() {
        SharedPreferences sPref = mContext.getSharedPreferences("BibleDictionaryFavoritesService_preference",
                Context.MODE_PRIVATE);

        if (sPref == null) {
            return;
        }

        SharedPreferences.Editor editor = sPref.edit();
        if (editor == null) {
            return;
        }

        Gson gson = new GsonBuilder().create();
        String result = gson.toJson(favoritesMap);
        editor.putString("favorites", result);
        editor.apply();
    }

    /**
     * Toggles a favorite: for example, word 7 under letter 2 is added if absent and removed if
     * present, and either path saves.
     */
    public void selectWord(long letterId, long wordId) {
        if (!isInFavorites(letterId, wordId)) {
            putWord(letterId, wordId);
        } else {
            remove(letterId, wordId);
        }
    }

    public boolean isInFavorites(long letterId, long wordId) {
        if (favoritesMap == null) {
            restore();
        }

        if (favoritesMap.containsKey(letterId)) {
            Set<Long> set = favoritesMap.get(letterId);
            return set.contains(wordId);
        }
        return false;
    }

    private void putWord(long letterId, long wordId) {
        if (!favoritesMap.containsKey(letterId)) {
            Set<Long> set = new HashSet<>();
            favoritesMap.put(letterId, set);
        }
        Set<Long> set = favoritesMap.get(letterId);
        set.add(wordId);
        save();
    }

    /**
     * Removing a letter's last word leaves an empty set under its key; that letter is still
     * delivered by getFavoritesModels but adds zero words.
     */
    private void remove(long letterId, long wordId) {
        if (!favoritesMap.containsKey(letterId)) {
            return;
        }
        Set<Long> set = favoritesMap.get(letterId);
        set.remove(wordId);
        save();
    }

    private void initCache() {
        if (cache != null) {
            cache.clear();
        } else {
            cache = new ArrayList<>();
        }
    }

    /**
     * The cache is cleared before the null-listener check, so search sees no words from an earlier
     * pass even when nothing is loaded.
     */
    public void getFavoritesModels(LoadWordsListener listener) {
        initCache();
        if (listener == null) {
            return;
        }

        if (favoritesMap == null) {
            restore();
        }

        if (favoritesMap.isEmpty()) {
            listener.onWordsCount(0);
            return;
        }

        List<Letter> letters = new ArrayList<>();
        int wordsCount = 0;
        for (Map.Entry<Long, Set<Long>> entry : favoritesMap.entrySet()) {
            Letter letter = LetterDataService.getInstance().getLetterById(entry.getKey());
            if (letter == null) {
                continue;
            }
            // Only letters that LetterDataService finds count. For example, {3:[10,11], 5:[20]}
            // with both letters found gives a total of 3 and two letters.
            wordsCount += entry.getValue().size();
            letters.add(letter);
        }
        // isParseWords lets the listener stop. Stopping here skips every later callback, including
        // onWordsCount.
        if (!listener.isParseWords()) {
            return;
        }

        listener.onWordsCount(wordsCount);

        Collections.sort(letters, new LetterComparator());

        // Counts the letters delivered and is passed with the total to onFinishParseWords; a stop
        // in mid-loop skips that final call.
        int lastIndex = 0;
        for (Letter letter : letters) {
            if (!listener.isParseWords()) {
                return;
            }
            lastIndex++;
            listener.onParseWords(wordsCount, getFavoritesModels(letter.getId(), favoritesMap.get(letter.getId())));
        }

        listener.onFinishParseWords(wordsCount, lastIndex);
    }

    /**
     * Creates WordDataService on first use. The words for one letter are sorted by id, then
     * appended to the cache in delivery order.
     */
    private List<Word> getFavoritesModels(long letterId, Set<Long> wordIds) {
        if (wordDataService == null) {
            wordDataService = new WordDataService();
        }

        List<Word> wordList = wordDataService.getWords(letterId, wordIds);

        Collections.sort(wordList, new WordComparator());

        cache.addAll(wordList);

        return wordList;
    }

    /**
     * A null or empty filter, or an empty cache, returns the cache list itself. Otherwise it
     * builds a new list of prefix matches that ignore case; for example, filter "ab" keeps "Abba"
     * because both are uppercased.
     */
    public List<Word> search(String filter) {
        if (filter == null || filter.isEmpty()) {
            return cache;
        }

        if (cache.isEmpty()) {
            return cache;
        }

        List<Word> result = new ArrayList<>();

        for (int i = 0; i < cache.size(); i++) {
            Word word = cache.get(i);
            if (word.getName().toUpperCase().startsWith(filter.toUpperCase())) {
                result.add(word);
            }
        }
        return result;
    }
}
