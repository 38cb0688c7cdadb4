/*
 * Plain holder for one favourite read from the older preference store, with a comparator that
 * sorts favourites by word name.
 */
package king.james.bible.android.model;

import java.util.Comparator;

/**
 * A favourite from the legacy preference file: a word name and its id.
 */
public class MigrationFavorite {
    private String wordName;
    private long wordId;

    /**
     * Uses String.compareTo, so the order is case-sensitive ("Zion" sorts before "abel") and a
     * null name throws NullPointerException.
     */
    public static Comparator<MigrationFavorite> FavoritesComparator = new Comparator<MigrationFavorite>() {
        @Override
        public int compare(MigrationFavorite favorite0, MigrationFavorite favorite1) {
            return favorite0.getWordName().compareTo(favorite1.getWordName());
        }
    };

    public String getWordName() {
        return wordName;
    }

    public void setWordName(String wordName) {
        this.wordName = wordName;
    }

    public long getWordId() {
        return wordId;
    }

    public void setWordId(long wordId) {
        this.wordId = wordId;
    }
}
