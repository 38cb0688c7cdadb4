/*
 * Runs the dictionary search screen by switching a child container between a letter list and a
 * word list as the search text changes. A non-empty query moves from LETTERS to WORDS mode and
 * opens a word list for the letter found for the query. Clearing the query returns to the letter
 * list. Letter and word taps arrive through the listener callbacks, and a word tap opens a word
 * detail fragment. The mode field is shared state: isRootMode reads it, and updateModeView turns
 * it into the fragment mode and the activity's drawer mode.
 */
package king.james.bible.android.fragment.dictionary;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import king.james.bible.android.activity.MainFragmentActivity;
import king.james.bible.android.db.service.LetterDataService;
import king.james.bible.android.fragment.dictionary.listener.OnLetterClickListener;
import king.james.bible.android.fragment.dictionary.listener.OnWordClickListener;
import king.james.bible.android.model.dictionary.Letter;
import king.james.bible.android.model.dictionary.Word;
import king.james.bible.android.utils.ScreenUtil;

import kjv.bible.dictionary.R;

public class RootDictionarySearchFragment extends BaseDictionaryFragment implements OnLetterClickListener, OnWordClickListener {

    /**
     * LETTERS puts the letter list into the container with replace, while WORDS adds a word list
     * on top of it.
     */
    private enum SearchMode {
        LETTERS, WORDS
    }

    private LettersFragment lettersFragment;
    private WordListFragment wordListFragment;

    private SearchMode mode = SearchMode.LETTERS;
    /**
     * Last search text applied; onSearch compares against it ignoring case, so unchanged text does
     * nothing.
     */
    private String lastSearch = "";

    @Override
    public void onLetterClick(Letter letter) {
        // Clears the inherited keyboard flag; the word list below is also opened with showKeyboard
        // false.
        showKeyboard = false;
        lettersFragment.stopParse();
        updateSearch(letter.getName());
        openWordsFragment(letter.getId(), letter.getName(), false);
    }

    @Override
    public void onWordClick(Word word) {
        ScreenUtil.getInstance().hideKeyboard(getActivity());
        // Saves the current query in this fragment's own arguments under searchText before
        // navigating to the word.
        getArguments().putString("searchText", getSearchText());
        Bundle arguments = new Bundle();
        arguments.putLong("letterId", word.getLetterId());
        arguments.putLong("wordId", word.getId());
        doOpenFragment(WordFragment.class, true, arguments, false);
    }

    /**
     * lastSearch is assigned before the field text is set, so if that change reaches onSearch it
     * matches lastSearch and returns early.
     */
    private void updateSearch(String name) {
        lastSearch = name;
        setSearchText(lastSearch);
    }

    @Override
    protected void onActionClick() {
        Bundle arguments = new Bundle();
        // Favourites opens with an empty searchText.
        arguments.putString("searchText", "");
        doOpenFragment(FavoritesFragment.class, arguments);
    }

    @Override
    public boolean isRootMode() {
        // Until a word list has been created, the screen counts as root.
        if (wordListFragment == null) return true;
        return mode == SearchMode.LETTERS && !wordListFragment.isVisible();
    }

    @Override
    protected int getViewResId() {
        return 0;
    }

    @Override
    protected void mapViews(View view) {
        setActionImageSize(ActionImageSize.MIDDLE);
        showActionImageButton();
    }

    @Override
    protected void initActions() {
        // Only LETTERS mode opens a child on init; in WORDS mode the existing child is kept.
        if (mode == SearchMode.LETTERS) {
            doOpenSubFragment(SearchMode.LETTERS, false, null);
        }
        updateModeView();
    }

    @Override
    protected void onSearch(String newText) {
        // Ignores a detached fragment, null text, or text equal to lastSearch ignoring case, e.g.
        // "abr" after "Abr".
        if (getActivity() == null || newText == null || newText.equalsIgnoreCase(lastSearch)) return;
        // Cleared text resets lastSearch, and if a word list is showing it goes back to letters
        // without a back stack entry.
        if (newText.isEmpty()) {
            lastSearch = "";
            if (mode == SearchMode.WORDS) {
                showKeyboard = true;
                if (getActivity() == null) return;
                mode = SearchMode.LETTERS;
                doOpenSubFragment(mode, false, null);
            }
            return;
        }
        showKeyboard = true;
        // Capitalises the first character, e.g. "abr" becomes "Abr"; a single character is written
        // back so the field shows "A".
        lastSearch = newText.substring(0, 1).toUpperCase() + newText.substring(1);
        if (lastSearch.length() == 1) {
            setSearchText(lastSearch);
        }
        lettersFragment.stopParse();
        // An open word list is reused and filtered; otherwise the letter id is looked up from the
        // query and a new word list opens with the keyboard shown.
        if (mode == SearchMode.WORDS) {
            wordListFragment.onSearch(lastSearch);
        } else {
            mode = SearchMode.WORDS;
            openWordsFragment(LetterDataService.getInstance().getModelIdByLetter(lastSearch), lastSearch, true);
        }
    }

    private void openWordsFragment(long letterId, String newText, boolean showKeyboard) {
        // The keyboard flag goes into both this fragment's arguments and the child's arguments.
        getArguments().putBoolean("showKeyboard", showKeyboard);
        Bundle arguments = new Bundle();
        arguments.putLong("letterId", letterId);
        arguments.putBoolean("showKeyboard", showKeyboard);
        arguments.putString("searchText", newText);
        // Mode is set here as well because onLetterClick calls this directly while still in
        // LETTERS.
        mode = SearchMode.WORDS;
        doOpenSubFragment(mode, true, arguments);
        updateModeView();
    }

    private void updateModeView() {
        // WORDS maps to CHILD_SEARCH and drawer mode 1, LETTERS to ROOT_SEARCH and drawer mode 0;
        // exceptions from setDrawerMode are swallowed.
        setFragmentMode(mode == SearchMode.WORDS ? FragmentMode.CHILD_SEARCH : FragmentMode.ROOT_SEARCH);
        if (!(getActivity() instanceof MainFragmentActivity)) return;
        try {
            ((MainFragmentActivity) getActivity()).setDrawerMode(mode == SearchMode.WORDS ? 1 : 0);
        } catch (Exception e) {
        }
    }

    protected void doOpenSubFragment(SearchMode mode, boolean addToBackStack, Bundle args) {
        // Every child gets subFragment set to true, including the Bundle created when none is
        // given.
        if (args == null) args = new Bundle();
        args.putBoolean("subFragment", true);
        try {
            BaseDictionaryFragment fragment;
            if (mode == SearchMode.LETTERS) {
                // The letter list is created once and reused, so its arguments are set only on
                // creation; the word list's scroll position is reset to 0.
                if (lettersFragment == null) {
                    lettersFragment = new LettersFragment();
                    lettersFragment.setOnLetterClickListener(this);
                    lettersFragment.setArguments(args);
                }
                if (wordListFragment != null) wordListFragment.setScrollPosition(0);
                fragment = lettersFragment;
            } else {
                // A new word list is built on each WORDS call, and the field then points at the
                // newest one.
                wordListFragment = new WordListFragment();
                wordListFragment.setScrollPosition(0);
                wordListFragment.setOnWordClickListener(this);
                wordListFragment.setArguments(args);
                fragment = wordListFragment;
            }

            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            String tag = getTag(fragment);
            // Replace clears the container down to the letters, while add stacks a word list over
            // them; a back stack entry is pushed only when asked, as letter taps and typed queries
            // do.
            if (mode == SearchMode.LETTERS) {
                transaction.replace(R.id.container, fragment, tag);
            } else {
                transaction.add(R.id.container, fragment, tag);
            }
            if (addToBackStack)
                transaction.addToBackStack(tag);
            transaction.commit();
            updateModeView();
            updateDelay();
        } catch (Exception e) {
        }
    }

    /**
     * Re-applies the mode view 600 ms later, and only if a word list exists by then.
     */
    private void updateDelay() {
        searchAutoCompleteTextView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (searchAutoCompleteTextView != null && wordListFragment != null) {
                    updateModeView();
                }
            }
        }, 600);
    }

    @Override
    protected void onBackClick() {
        // Letters mode is restored before the back press is forwarded to the activity.
        setLetterMode();
        getActivity().onBackPressed();
    }

    public void setLetterMode() {
        // Requires a word list to exist; its parsing is stopped, the search text is cleared and
        // the container is replaced with letters.
        wordListFragment.stopParse();
        mode = SearchMode.LETTERS;
        updateSearch("");
        doOpenSubFragment(SearchMode.LETTERS, false, null);
    }

    @Override
    public void onResumeFromBackStack() {
        updateModeView();
    }
}
