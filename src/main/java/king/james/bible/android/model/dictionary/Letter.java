/*
 * Plain model of one dictionary letter: its row id, the text shown, its sort position, and whether
 * any words belong to it, which the letter grid uses to dim empty letters.
 */
package king.james.bible.android.model.dictionary;

public class Letter {
    private long id;
    private String name;
    private int order;
    private boolean existWords;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public boolean isExistWords() {
        return existWords;
    }

    public void setExistWords(boolean existWords) {
        this.existWords = existWords;
    }
}
