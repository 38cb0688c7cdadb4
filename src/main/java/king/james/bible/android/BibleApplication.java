/*
 * Sets up the app-wide singletons when the process starts, before any activity runs: the
 * dictionary database, the saved settings, the screen helper and the dictionary favourites
 * service, each given the application context.
 */
package king.james.bible.android;

import android.app.Application;

import king.james.bible.android.db.BibleDataBase;
import king.james.bible.android.service.DictionaryFavoritesService;
import king.james.bible.android.utils.BiblePreferences;
import king.james.bible.android.utils.ScreenUtil;

public class BibleApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        BibleDataBase.getInstance().init(this);
        BiblePreferences.getInstance().init(this);
        ScreenUtil.getInstance().init(this);
        DictionaryFavoritesService.getInstance().init(this);
    }
}
