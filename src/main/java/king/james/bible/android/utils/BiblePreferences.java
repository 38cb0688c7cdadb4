/*
 * Keeps the settings in memory in a process-wide singleton. init loads them from a private
 * SharedPreferences file, the getters and setters work on the fields, and save writes the app mode
 * and text size back with an asynchronous apply. Night mode is only read, and is false when
 * nothing is stored. init must run before save, which uses the SharedPreferences that init opens.
 */
package king.james.bible.android.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, read from SharedPreferences at start; setters change them in memory and
 * save() writes them back.
 */
public class BiblePreferences {

    private static final String PREFERENCES_NAME = "BiblePreferences";
    private static final String NIGHT_MODE = "nightMode";
    private static final String APP_MODE = "appMode";
    private static final String DIC_TEXT_SIZE = "dicTextSize";

    private static BiblePreferences instance;

    private SharedPreferences sharedPreferences;
    private boolean nightMode;
    private AppMode appMode;
    private DicTextSize dicTextSize;

    /**
     * Stored by name() and read back with valueOf, so renaming a constant makes a stored value
     * fail to load with IllegalArgumentException.
     */
    public enum AppMode {
        BIBLE, DICTIONARY
    }

    public enum DicTextSize {
        SMALL, NORMAL, LARGE
    }

    private BiblePreferences() {
    }

    public static BiblePreferences getInstance() {
        if (instance == null) {
            synchronized (BiblePreferences.class) {
                if (instance == null) {
                    instance = new BiblePreferences();
                }
            }
        }
        return instance;
    }

    /**
     * No stored app mode reads as null.
     */
    public void init(Context context) {
        sharedPreferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        nightMode = sharedPreferences.getBoolean(NIGHT_MODE, false);
        String mode = sharedPreferences.getString(APP_MODE, null);
        appMode = mode == null ? null : AppMode.valueOf(mode);
        // Falls back to NORMAL when no size is stored.
        dicTextSize = DicTextSize.valueOf(sharedPreferences.getString(DIC_TEXT_SIZE, DicTextSize.NORMAL.name()));
    }

    public void save() {
        sharedPreferences.edit()
                .putString(APP_MODE, appMode.name())
                .putString(DIC_TEXT_SIZE, dicTextSize.name())
                .apply();
    }

    public boolean isNightMode() {
        return nightMode;
    }

    public AppMode getAppMode() {
        return appMode;
    }

    public void setAppMode(AppMode appMode) {
        this.appMode = appMode;
    }

    public DicTextSize getDicTextSize() {
        return dicTextSize;
    }

    public void setDicTextSize(DicTextSize dicTextSize) {
        this.dicTextSize = dicTextSize;
    }
}
