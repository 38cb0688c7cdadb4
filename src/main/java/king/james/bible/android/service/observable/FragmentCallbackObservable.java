package king.james.bible.android.service.observable;

import java.util.Observable;

/**
 * Lets a fragment ask the activity that observes it to redraw its side menu.
 */
public class FragmentCallbackObservable extends Observable {

    private static FragmentCallbackObservable instance;

    private FragmentCallbackObservable() {
    }

    public static FragmentCallbackObservable getInstance() {
        if (instance == null) {
            synchronized (FragmentCallbackObservable.class) {
                if (instance == null) {
                    instance = new FragmentCallbackObservable();
                }
            }
        }
        return instance;
    }

    public void prepareMenu() {
        setChanged();
        notifyObservers();
    }
}
