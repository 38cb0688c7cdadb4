/*
 * Shows the dictionary's letters in a five-column grid and passes the tapped Letter to a listener.
 * initLoadData reads the letters on a background thread, builds the adapter there and posts the
 * recycler setup to the UI thread. parseWords is checked at each hop, so calling stopParse before
 * the UI step means no adapter is attached.
 */
package king.james.bible.android.fragment.dictionary;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import king.james.bible.android.adapter.recycler.BaseRecyclerViewAdapter;
import king.james.bible.android.adapter.recycler.LetterRecyclerViewAdapter;
import king.james.bible.android.db.service.LetterDataService;
import king.james.bible.android.fragment.dictionary.listener.OnLetterClickListener;
import king.james.bible.android.model.dictionary.Letter;

import kjv.bible.dictionary.R;

public class LettersFragment extends BaseDictionaryFragment implements BaseRecyclerViewAdapter.OnItemClickListener {

    private RecyclerView lettersRecyclerView;
    private LetterRecyclerViewAdapter adapter;
    private List<Letter> letterList;
    private boolean parseWords;
    private OnLetterClickListener onLetterClickListener;

    @Override
    protected int getViewResId() {
        return R.layout.fragment_letters;
    }

    @Override
    protected void mapViews(View v) {
        // The action image is shown here, while the base toolbar leaves it INVISIBLE.
        showActionImageButton();
        lettersRecyclerView = v.findViewById(R.id.lettersRecyclerView);
        lettersRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), getColumnCount()));
        // The spacing decoration is given the same column count, which keeps it in step with the
        // grid.
        lettersRecyclerView.addItemDecoration(new BaseRecyclerViewAdapter.TopSpaceDecoration(getResources().getDimensionPixelSize(R.dimen.indent_medium), getColumnCount()));
    }

    private int getColumnCount() {
        return 5;
    }

    @Override
    protected void initActions() {
        initLoadData();
    }

    public void initLoadData() {
        // Reset to true so that a new load after stopParse can complete.
        parseWords = true;
        showProgress();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The service call runs off the UI thread; stopParse does not interrupt it and
                // only stops the steps after it.
                letterList = getModels();
                if (getActivity() == null) {
                    return;
                }
                if (!parseWords) {
                    return;
                }
                // The adapter is built on the background thread but is attached only on the UI
                // thread.
                adapter = new LetterRecyclerViewAdapter(letterList, LettersFragment.this);
                final Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                if (!parseWords) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The activity and the flag are checked again because the fragment may
                        // detach or stop between posting and running.
                        if (getActivity() == null) {
                            return;
                        }
                        if (!parseWords) {
                            return;
                        }
                        initRecycler();
                    }
                });
            }
        }).start();
    }

    public void stopParse(){
        parseWords = false;
    }

    private void initRecycler() {
        // The recycler may not have been mapped yet, and the spinner then stays visible.
        if (lettersRecyclerView == null) {
            return;
        }
        lettersRecyclerView.setAdapter(adapter);
        hideProgress();
    }

    private List<Letter> getModels() {
        return LetterDataService.getInstance().getLetterList();
    }

    public void setOnLetterClickListener(OnLetterClickListener listener) {
        this.onLetterClickListener = listener;
    }

    @Override
    public void onClick(int position) {
        // The listener is optional; without one, taps do nothing.
        if(onLetterClickListener != null){
            onLetterClickListener.onLetterClick(adapter.getModel(position));
        }
    }
}
