/*
 * Lists favourite dictionary words in a child search screen that does not raise the keyboard,
 * loading the full list and filtering through the favourites service.
 */
package king.james.bible.android.fragment.dictionary;

import king.james.bible.android.db.listener.LoadWordsListener;
import king.james.bible.android.service.DictionaryFavoritesService;
import king.james.bible.android.utils.ScreenUtil;

public class FavoritesFragment extends WordListFragment {

    @Override
    protected void initActions() {
        setFragmentMode(FragmentMode.CHILD_SEARCH, false);
        initLoadData();
        hideActionImageButton();
    }

    @Override
    protected void getModels(LoadWordsListener wordsListener, String searchText) {
        DictionaryFavoritesService.getInstance().getFavoritesModels(wordsListener);
    }

    @Override
    protected void onSearch(String text) {
        showProgress();
        // Filtering is done by the service's search result, not by reloading.
        updateListBySearch(DictionaryFavoritesService.getInstance().search(text));
    }

    @Override
    public void onWordsCount(int count) {
        if (getActivity() == null) {
            return;
        }
        // Only an empty result is handled here: loading stops and the empty view is shown.
        if (count < 1) {
            stopParse();
            hideProgress();
            clearAdapter();
            showNoEntriesView();
        }
    }

    @Override
    protected void onBackClick() {
        // Hides the keyboard before leaving so that it does not stay open over the previous
        // screen.
        ScreenUtil.getInstance().hideKeyboard(getActivity());
        getActivity().onBackPressed();
    }

}
