/*
 * Process-wide helper for the soft keyboard and for dimension sizes. init stores the context that
 * getPixelSize needs, while the keyboard methods use the activity or view passed in.
 */
package king.james.bible.android.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class ScreenUtil {

    private static ScreenUtil instance;

    private Context context;

    private ScreenUtil() {
    }

    public static ScreenUtil getInstance() {
        if (instance == null) {
            synchronized (ScreenUtil.class) {
                if (instance == null) {
                    instance = new ScreenUtil();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context;
    }

    /**
     * Does nothing when the activity is gone or no view has focus.
     */
    public void hideKeyboard(Activity activity) {
        if (activity == null || activity.getCurrentFocus() == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the window token of the focused view; flag 0 adds no condition to the hide request.
        imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
    }

    public void showKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public int getPixelSize(int dimenId) {
        // getDimensionPixelSize rounds to whole pixels and gives at least 1 pixel for a non-zero
        // size.
        return context.getResources().getDimensionPixelSize(dimenId);
    }
}
