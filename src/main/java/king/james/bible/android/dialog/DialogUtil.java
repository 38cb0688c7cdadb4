/*
 * Shows a small alert that names a Bible verse. The reference text is built from a BibleUrl, put
 * into the fragment's arguments and read back in onCreateDialog, so it survives the dialog being
 * recreated. It uses the framework android.app dialog classes, not the AndroidX ones.
 */
package king.james.bible.android.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.os.Bundle;

import king.james.bible.android.model.dictionary.BibleUrl;

public class DialogUtil {

    /**
     * Shows a dialog that names the verse, e.g. "Genesis 4:2".
     */
    public static void showBibleUrlDialog(FragmentManager fragmentManager, BibleUrl url) {
        Bundle args = new Bundle();
        args.putString("reference", url.getBook() + " " + url.getChapter() + ":" + url.getVerse());
        BibleUrlDialog dialog = new BibleUrlDialog();
        dialog.setArguments(args);
        dialog.show(fragmentManager, BibleUrlDialog.class.getSimpleName());
    }

    public static class BibleUrlDialog extends DialogFragment {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            return new AlertDialog.Builder(getActivity())
                    .setMessage(getArguments().getString("reference"))
                    .setPositiveButton(android.R.string.ok, null)
                    .create();
        }
    }
}
