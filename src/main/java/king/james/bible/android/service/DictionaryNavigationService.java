/*
 * Lazily creates one shared instance that holds a dictionary back-stack flag, which callers set
 * directly or reset to false through clearDictionaryBackStack.
 */
package king.james.bible.android.service;

public class DictionaryNavigationService {

    private static DictionaryNavigationService instance;
    /**
     * Starts false until a caller sets it.
     */
    private boolean dictionaryBackStack;


    private DictionaryNavigationService() {
    }

    public static DictionaryNavigationService getInstance() {
        if (instance == null) {
            synchronized (DictionaryNavigationService.class) {
                if (instance == null) {
                    instance = new DictionaryNavigationService();
                }
            }
        }
        return instance;
    }

    public void clearDictionaryBackStack() {
        setDictionaryBackStack(false);
    }

    public void setDictionaryBackStack(boolean dictionaryBackStack) {
        this.dictionaryBackStack = dictionaryBackStack;
    }
}
