/*
 * Shows a long-duration toast whose text is a string resource.
 */
package king.james.bible.android.utils;

import android.content.Context;
import android.widget.Toast;

public class BibleToast {

    public static void showLongDurationToast(Context context, int stringId) {
        Toast.makeText(context, stringId, Toast.LENGTH_LONG).show();
    }
}
