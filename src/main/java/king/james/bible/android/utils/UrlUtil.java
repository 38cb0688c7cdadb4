package king.james.bible.android.utils;

import android.net.Uri;

import king.james.bible.android.model.dictionary.BibleUrl;

public class UrlUtil {

    private static final String BIBLE_SCHEME = "bible://";

    /**
     * Reads a link to a Bible verse, bible://Book/chapter/verse (e.g. bible://Genesis/4/2, a space
     * in the book as %20); any other link gives null.
     */
    public static BibleUrl getBibleUrlModel(String url) {
        if (url == null || !url.startsWith(BIBLE_SCHEME)) {
            return null;
        }
        String[] parts = url.substring(BIBLE_SCHEME.length()).split("/");
        if (parts.length != 3) {
            return null;
        }
        try {
            return new BibleUrl(Uri.decode(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]));
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
