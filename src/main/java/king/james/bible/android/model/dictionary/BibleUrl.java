package king.james.bible.android.model.dictionary;

/**
 * The Bible verse that a link in a word's description names.
 */
public class BibleUrl {
    private String book;
    private int chapter;
    private int verse;

    public BibleUrl(String book, int chapter, int verse) {
        this.book = book;
        this.chapter = chapter;
        this.verse = verse;
    }

    public String getBook() {
        return book;
    }

    public int getChapter() {
        return chapter;
    }

    public int getVerse() {
        return verse;
    }
}
