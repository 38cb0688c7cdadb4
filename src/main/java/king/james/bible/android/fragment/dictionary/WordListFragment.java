/*
 * Shows the words of one dictionary letter in a vertical list, filled in parts by a background
 * loader and filtered by search text. initActions reads the fragment arguments and either reruns a
 * search or starts a plain load. Each load starts a new thread that asks WordDataService for the
 * words, and the service reports back through the LoadWordsListener methods here. Those callbacks
 * are posted to the UI thread, where the first part builds the adapter and later parts are
 * appended. The parseWords flag and the loadThread identity together let stopParse, a new search
 * or detaching end or silence an older load.
 */
package king.james.bible.android.fragment.dictionary;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import king.james.bible.android.adapter.recycler.BaseRecyclerViewAdapter;
import king.james.bible.android.adapter.recycler.WordRecyclerViewAdapter;
import king.james.bible.android.db.listener.LoadWordsListener;
import king.james.bible.android.db.service.WordDataService;
import king.james.bible.android.fragment.dictionary.listener.OnFavoriteListener;
import king.james.bible.android.fragment.dictionary.listener.OnWordClickListener;
import king.james.bible.android.model.dictionary.Word;
import king.james.bible.android.service.DictionaryFavoritesService;
import king.james.bible.android.utils.ScreenUtil;

import kjv.bible.dictionary.R;

public class WordListFragment extends BaseDictionaryFragment implements BaseRecyclerViewAdapter.OnItemClickListener, LoadWordsListener, OnFavoriteListener {
    private WordDataService service;
    private RecyclerView wordsRecyclerView;
    private WordRecyclerViewAdapter adapter;
    /**
     * Read from the arguments and -1 when absent; a value below 1 makes getModels end the load
     * without querying the service.
     */
    private long letterId;
    private View noEntries;
    private OnWordClickListener onWordClickListener;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Set true when a load starts and false by stopParse; addPartWords drops parts while it is
     * false.
     */
    private boolean parseWords;
    // The thread of the newest load; an older load's words are not shown.
    private volatile Thread loadThread;
    /**
     * First visible row, saved on a click or given through setScrollPosition; it is restored after
     * a load finishes only when it is 1 or more.
     */
    private int scrollPosition = 0;

    public void setScrollPosition(int scrollPosition) {
        this.scrollPosition = scrollPosition;
    }

    @Override
    protected void mapViews(View view) {
        showActionImageButton();
        wordsRecyclerView = view.findViewById(R.id.wordsRecyclerView);
        noEntries = view.findViewById(R.id.no_entries_bookmarks);
        linearLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        wordsRecyclerView.setLayoutManager(linearLayoutManager);
        hideNoEntriesView();
    }

    @Override
    public void onDestroy() {
        stopParse();
        super.onDestroy();
    }

    /**
     * Posts to the UI thread so it can be called from the loading thread; does nothing once the
     * fragment is detached.
     */
    protected void showNoEntriesView() {
        if (getActivity() == null)
            return;

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                noEntries.setVisibility(View.VISIBLE);
            }
        });
    }

    protected void hideNoEntriesView() {
        if (getActivity() == null)
            return;

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                noEntries.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void initActions() {
        service = new WordDataService();

        boolean showKeyboard = false;
        String searchText = "";
        if (getArguments() != null) {
            showKeyboard = getArguments().getBoolean("showKeyboard", false);
            letterId = getArguments().getLong("letterId", -1);
            searchText = getArguments().getString("searchText", "");
        }

        // A saved search of two or more characters is rerun with the keyboard hidden; an empty or
        // one-character text, such as "a", falls back to loading the whole letter.
        if (searchText.length() > 1) {
            setFragmentMode(FragmentMode.CHILD_SEARCH, false);
            onSearch(searchText);
        } else {
            setFragmentMode(FragmentMode.CHILD_SEARCH, showKeyboard);
            setActionImageSize(ActionImageSize.MIDDLE);
            initLoadData();
        }
    }

    public void initLoadData() {
        initLoadData(null);
    }

    /**
     * Each call replaces loadThread, so callbacks from any earlier thread fail the identity
     * checks; search is null when called through initLoadData().
     */
    protected void initLoadData(final String search) {
        showProgress();
        parseWords = true;
        loadThread = new Thread(new Runnable() {
            @Override
            public void run() {
                getModels(WordListFragment.this, search);
            }
        });
        loadThread.start();
    }

    @Override
    public void onWordsCount(int wordsCount) {
        if (getActivity() == null || Thread.currentThread() != loadThread)
            return;

        // A count below 1 means there is nothing to show, so loading is ended and the progress
        // indicator is cleared here. An older load's count is ignored, so it cannot end the newest.
        if (wordsCount < 1) {
            stopParse();
            hideProgress();
        }
    }

    @Override
    public void onParseWords(final int allCount, final List<Word> words) {
        if (getActivity() == null)
            return;

        // Captured here because inside the Runnable the current thread is the UI thread, not the
        // loader.
        final Thread loader = Thread.currentThread();
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The fragment can detach, or a new load start, between posting and running, so
                // both are checked here.
                if (getActivity() == null || loader != loadThread)
                    return;

                // A missing or empty adapter means this is the first part of a load (clearAdapter
                // empties it before a search), so the list is rebuilt with allCount; otherwise the
                // part is appended.
                if (adapter == null || adapter.getRealItemCount() < 1) {
                    initRecycler(allCount, words);
                } else {
                    addPartWords(allCount, words);
                }
            }
        });
    }

    private void addPartWords(int allCount, List<Word> words) {
        if (!parseWords)
            return;

        if (adapter == null) {
            adapter = new WordRecyclerViewAdapter(allCount, this, this);
        }

        if (wordsRecyclerView.getAdapter() == null)
            wordsRecyclerView.setAdapter(adapter);

        // The count is taken before adding so the range starts at the first new row; with 50 rows
        // and 25 new words, rows 50 to 74 are notified.
        int itemCount = adapter.getRealItemCount();
        adapter.addModels(words);
        adapter.notifyItemRangeChanged(itemCount, words.size());
    }

    @Override
    public boolean isParseWords() {
        // The loader polls this to decide whether to continue. It reads false once stopParse()
        // runs, a newer load starts or the fragment is detached, so a running load can end early.
        return getActivity() != null && parseWords && Thread.currentThread() == loadThread;
    }

    @Override
    public void onFinishParseWords(int allCount, int lastIndex) {
        if (getActivity() == null)
            return;

        // Parsing is not stopped here: this runs on the loading thread, before the UI thread has
        // added the parts posted to it, which addPartWords would then drop.
        hideProgress();
        // The scroll is posted to the list so it runs on the UI thread; any exception from the
        // cast or the scroll is swallowed.
        if (scrollPosition >= 1 && wordsRecyclerView != null) {
            wordsRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        ((LinearLayoutManager) wordsRecyclerView.getLayoutManager()).scrollToPositionWithOffset(scrollPosition, 0);
                    } catch (Exception e) {
                    }
                }
            });
        }
    }

    /**
     * Replaces any adapter with one sized for allCount holding the first part, then clears the
     * progress indicator.
     */
    private void initRecycler(int count, List<Word> words) {
        adapter = new WordRecyclerViewAdapter(count, this, this);
        adapter.addModels(words);
        wordsRecyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        hideProgress();
    }

    /**
     * Shows a complete result list at once; null is treated as empty and gives an adapter of size
     * 0.
     */
    protected void updateListBySearch(List<Word> models) {
        if (models == null)
            models = new ArrayList<>();
        adapter = new WordRecyclerViewAdapter(models.size(), this, this);
        adapter.addModels(models);
        wordsRecyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        hideProgress();
    }

    @Override
    protected int getViewResId() {
        return R.layout.fragment_word_list;
    }

    protected void getModels(LoadWordsListener listener, String search) {
        // Runs on the loading thread; without a valid letter nothing is queried and the progress
        // indicator is cleared.
        if (letterId < 1) {
            stopParse();
            hideProgress();
        } else {
            service.getAllWordModels(letterId, listener, search);
        }
    }

    public void stopParse() {
        parseWords = false;
    }

    public void setOnWordClickListener(OnWordClickListener onWordClickListener) {
        this.onWordClickListener = onWordClickListener;
    }

    @Override
    public void onClick(int position) {
        ScreenUtil.getInstance().hideKeyboard(getActivity());

        Word word = adapter.getModel(position);
        if (word == null)
            return;

        // Saved so onFinishParseWords can return the list to this row after the next load.
        scrollPosition = ((LinearLayoutManager) wordsRecyclerView.getLayoutManager()).findFirstVisibleItemPosition();

        if (onWordClickListener != null) {
            onWordClickListener.onWordClick(adapter.getModel(position));
        } else {
            // The current search text is stored in the arguments so initActions reruns it when
            // this fragment is rebuilt.
            getArguments().putString("searchText", getSearchText());

            Bundle bundle = new Bundle();
            bundle.putLong("letterId", word.getLetterId());
            bundle.putLong("wordId", word.getId());
            doOpenFragment(WordFragment.class, true, bundle);
        }
    }

    @Override
    public void onFavoriteClick(long letterId, long wordId, int position) {
        if (adapter.getModel(position) == null) {
            return;
        }
        DictionaryFavoritesService.getInstance().selectWord(letterId, wordId);
        adapter.notifyItemChanged(position);
    }

    @Override
    protected void onActionClick() {
        getArguments().putString("searchText", getSearchText());
        doOpenFragment(FavoritesFragment.class);
    }

    @Override
    public void onResumeFromBackStack() {
        super.onResumeFromBackStack();
        if (adapter != null) {
            // Refreshes the visible rows plus a margin; with rows 10 to 20 visible, first is 8 and
            // the count is 20 - 8 + 4 = 16, covering rows 8 to 23.
            int first = linearLayoutManager.findFirstVisibleItemPosition() - 2;
            if (first < 0) {
                first = 0;
            }
            int last = linearLayoutManager.findLastVisibleItemPosition() - first + 4;
            // The count is capped so that the range ends at the last item.
            if (first + last > adapter.getItemCount()) {
                last = adapter.getItemCount() - first;
            }
            adapter.notifyItemRangeChanged(first, last);
        }
    }

    @Override
    protected void onSearch(String search) {
        // The old load is stopped and the list cleared before the new thread starts; the clear is
        // posted first, so it runs on the UI thread before any part the new load posts.
        stopParse();
        if (wordsRecyclerView != null)
            wordsRecyclerView.scrollToPosition(0);
        clearAdapter();
        initLoadData(search);
    }

    /**
     * The adapter and activity are checked again inside the Runnable, since either can change
     * before it runs.
     */
    protected void clearAdapter() {
        if (adapter != null && getActivity() != null)
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (adapter != null && getActivity() != null) {
                        adapter.clearModels();
                        adapter.notifyDataSetChanged();
                    }
                }
            });
    }
}
