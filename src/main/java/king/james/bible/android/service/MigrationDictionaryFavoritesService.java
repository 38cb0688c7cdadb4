/*
 * Converts favorites kept in an older preferences format into the letter-to-word-ids map used by
 * the dictionary favorites store. The old data is a JSON array of single-key objects that map a
 * word name to its id as a string. restore parses this into favoritesMap, and getFavoritesList
 * turns the entries into sorted MigrationFavorite items. getMigrationData groups their ids by the
 * letter id that LetterDataService resolves from each word name, then empties the old store.
 */
package king.james.bible.android.service;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import king.james.bible.android.db.service.LetterDataService;
import king.james.bible.android.model.MigrationFavorite;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MigrationDictionaryFavoritesService {

    private static MigrationDictionaryFavoritesService INSTANCE;
    /**
     * Maps word name to word id string. restoreFavoritesMap only adds to it; clear replaces the
     * whole map.
     */
    private Map<String, String> favoritesMap = new HashMap<>();

    private MigrationDictionaryFavoritesService() {
    }

    public static MigrationDictionaryFavoritesService getInstance() {
        if (INSTANCE == null) {
            synchronized (MigrationDictionaryFavoritesService.class) {
                if (INSTANCE == null) {
                    INSTANCE = new MigrationDictionaryFavoritesService();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Reached only through clear, so it writes back whatever favoritesMap holds at that moment.
     */
    private void save(Context context) {
        SharedPreferences sPref = context.getSharedPreferences("by.mainsoft.dictionary.model.FavoritesData$Param_preference",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sPref.edit();
        editor.putString("favorites", getFavoritesMapString());
        editor.apply();
    }

    public void restore(Context context) {
        SharedPreferences sPref = context.getSharedPreferences("by.mainsoft.dictionary.model.FavoritesData$Param_preference",
                Context.MODE_PRIVATE);

        restoreFavoritesMap(sPref.getString("favorites", ""));
    }

    private void clear(Context context) {
        favoritesMap = new HashMap<String, String>();
        save(context);
    }

    /**
     * Writes each entry as its own single-key object, so {"Amen":"12"} becomes [{"Amen":"12"}],
     * the shape restoreFavoritesMap reads back.
     */
    private String getFavoritesMapString() {
        JSONArray jsonArr = new JSONArray();
        for (Map.Entry<String, String> entry : favoritesMap.entrySet()) {
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put(entry.getKey(), entry.getValue());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            jsonArr.put(jsonObj);
        }
        return jsonArr.toString();
    }

    /**
     * An empty or malformed string makes the JSONArray constructor throw; the exception is caught
     * and the map is left unchanged.
     */
    private void restoreFavoritesMap(String jsonStr) {
        try {
            JSONArray jsonArr = new JSONArray(jsonStr);
            for (int i = 0; i < jsonArr.length(); i++) {
                JSONObject jsonObj = jsonArr.getJSONObject(i);
                Iterator<String> keysIterator = jsonObj.keys();
                while (keysIterator.hasNext()) {
                    String key = keysIterator.next();
                    String val = "";
                    try {
                        val = (String) jsonObj.get(key);
                    } catch (JSONException e) {
                    }
                    favoritesMap.put(key, val);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Restores first so the list reflects stored data, then sorts with
     * MigrationFavorite.FavoritesComparator, which sets the order of the grouping loop.
     */
    private List<MigrationFavorite> getFavoritesList(Context context) {
        restore(context);

        List<MigrationFavorite> mList = new ArrayList<>();
        for (Map.Entry<String, String> entry : favoritesMap.entrySet()) {
            MigrationFavorite item = new MigrationFavorite();
            item.setWordName(entry.getKey());
            item.setWordId(Long.parseLong(entry.getValue()));
            mList.add(item);
        }
        Collections.sort(mList, MigrationFavorite.FavoritesComparator);
        return mList;
    }

    public Map<Long, Set<Long>> getMigrationData(Context context) {
        restore(context);

        List<MigrationFavorite> list = getFavoritesList(context);

        Map<Long, Set<Long>> map = new HashMap<>();
        if (list == null || list.isEmpty()) {
            return map;
        }

        for (MigrationFavorite mf : list) {
            // Each word name goes to getModelIdByLetter, so words that resolve to the same letter
            // id share one set, and repeated ids collapse in the HashSet.
            long letterId = LetterDataService.getInstance().getModelIdByLetter(mf.getWordName());
            long id = mf.getWordId();

            if (!map.containsKey(letterId)) {
                Set<Long> set = new HashSet<>();
                map.put(letterId, set);
            }

            Set<Long> set = map.get(letterId);
            set.add(id);
        }

        // Clearing writes an empty JSON array back, so later calls find no entries and return an
        // empty map, which DictionaryFavoritesService.restore skips.
        clear(context);

        return map;
    }
}
