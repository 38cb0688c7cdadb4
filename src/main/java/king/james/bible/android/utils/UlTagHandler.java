package king.james.bible.android.utils;

import android.text.Editable;
import android.text.Html;

import org.xml.sax.XMLReader;

/**
 * Shows each &lt;li&gt; of a &lt;ul&gt; as a line that starts with a bullet, where Html.fromHtml
 * leaves lists to this handler (before Android 7, which lays them out itself).
 */
public class UlTagHandler implements Html.TagHandler {

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        if (opening && tag.equalsIgnoreCase("li")) {
            output.append("\n\u2022 ");
        } else if (!opening && tag.equalsIgnoreCase("ul")) {
            output.append("\n");
        }
    }
}
