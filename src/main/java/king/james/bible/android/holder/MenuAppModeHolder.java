/*
 * Binds the app-mode switch row of a side menu. It finds an icon and a label inside the given
 * view, keeps a separate title view, and sets all three from the stored app mode and the
 * night-mode flag. The row offers a switch to the other mode, and the title names the current one.
 */
package king.james.bible.android.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import king.james.bible.android.utils.BiblePreferences;

import kjv.bible.dictionary.R;

public class MenuAppModeHolder {

    private ImageView appModeImageView;
    private TextView appModeTextView;
    private TextView menuTitle;

    public MenuAppModeHolder(View view, TextView menuTitle) {
        appModeImageView = view.findViewById(R.id.appModeImageView);
        appModeTextView = view.findViewById(R.id.appModeTextView);
        this.menuTitle = menuTitle;
    }

    public void prepareMenuMode() {
        final BiblePreferences bp = BiblePreferences.getInstance();
        BiblePreferences.AppMode appMode = bp.getAppMode();
        // A missing stored mode falls back to BIBLE, so the switch below picks real resource ids
        // instead of leaving the zero defaults.
        if(appMode == null) {
            appMode = BiblePreferences.AppMode.BIBLE;
        }

        int appModeText = 0;
        int titleText = 0;
        int drawable = 0;
        switch (appMode) {
            case BIBLE:
                // In BIBLE mode the row offers the dictionary, with a night variant of its icon;
                // DICTIONARY mode mirrors this with a Bible icon, and the title changes to match.
                drawable = bp.isNightMode() ? R.drawable.search_sign_n : R.drawable.search_sign;
                appModeText = R.string.dictionary_to_dictionary;
                titleText = R.string.app_name;

                break;
            case DICTIONARY:
                drawable = bp.isNightMode() ? R.drawable.ic_bible_dark : R.drawable.ic_bible;
                appModeText = R.string.dictionary_to_bible;
                titleText = R.string.dictionary;

                break;
        }

        appModeTextView.setText(appModeText);
        menuTitle.setText(titleText);

        appModeImageView.setImageResource(drawable);
    }
}
