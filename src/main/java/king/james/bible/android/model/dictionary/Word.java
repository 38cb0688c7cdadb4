/*
 * Plain model of one dictionary word; letterId and id together identify it in lookups and
 * favourites. The list queries read only id and name, while the single-word query also reads the
 * HTML description.
 */
package king.james.bible.android.model.dictionary;

public class Word {
    private long id;
    private String name;
    private long letterId;
    private String description;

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

    public long getLetterId() {
        return letterId;
    }

    public void setLetterId(long letterId) {
        this.letterId = letterId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
