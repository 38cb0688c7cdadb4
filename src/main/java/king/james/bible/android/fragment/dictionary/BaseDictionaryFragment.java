/*
 * Builds the shared dictionary screen: one base layout holding a toolbar, a progress bar and a
 * container, with each subclass's own layout inflated into it. onCreateView reads the
 * "subFragment" argument, binds the toolbar in prepareToolbar, adds the subclass content, and then
 * calls mapViews, prepareModeView and initActions in that order, so subclass hooks can rely on the
 * toolbar fields being set. setFragmentMode decides which toolbar widgets show, and the search
 * modes start a polling timer that feeds onSearch. Toolbar clicks go through onClick to
 * overridable hooks, while lastSearch and timer are shared by polling, setSearchText, clearing and
 * onDestroy.
 */
package king.james.bible.android.fragment.dictionary;

import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.Timer;
import java.util.TimerTask;

import king.james.bible.android.activity.MainFragmentActivity;
import king.james.bible.android.activity.base.NavigationActivity;
import king.james.bible.android.fragment.BaseFragment;
import king.james.bible.android.utils.BiblePreferences;
import king.james.bible.android.utils.ScreenUtil;

import kjv.bible.dictionary.R;

/**
 * Subclasses supply the content layout id, find their views in mapViews and set their mode and
 * start loading in initActions.
 */
public abstract class BaseDictionaryFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Read by isRootMode; stays CHILD until a subclass calls setFragmentMode.
     */
    protected FragmentMode fragmentMode = FragmentMode.CHILD;
    protected ActionImageSize actionImageSize = ActionImageSize.SMALL;
    /**
     * Read by onResume after a 200 ms delay to choose between focusing the search field and hiding
     * the keyboard.
     */
    protected boolean showKeyboard = false;
    /**
     * When true, the toolbar and shadow are hidden, the search field is removed, polling never
     * starts, onResume leaves the keyboard alone, and content goes into root_layout instead of
     * container.
     */
    private boolean subFragment = false;
    private TextView titleTextView;
    private ImageView clearImageView;
    public AutoCompleteTextView searchAutoCompleteTextView;
    private ImageButton backImageButton;
    private ImageButton backImageButton2;
    private ImageButton menuImageButton;
    private ImageButton menuImageButton2;
    private ImageView actionImageButton;
    private RelativeLayout searchRelativeLayout;
    private ProgressBar progressBar;
    protected BiblePreferences preferences;
    /**
     * Last text handed to onSearch. Because it starts as "", the first poll of an empty field
     * matches it and no search runs.
     */
    private String lastSearch = "";
    /**
     * At most one timer is kept: each initSearchView cancels the previous one, and onDestroy
     * cancels the last.
     */
    private Timer timer;

    public enum ActionImageSize {
        SMALL, MIDDLE, LARGE
    }

    /**
     * ROOT variants show the menu button and CHILD variants the back button. The SEARCH variants
     * swap the title for the search field and start polling, and ROOT_BACK uses the second back
     * and menu buttons instead.
     */
    public enum FragmentMode {
        ROOT,
        CHILD,
        ROOT_SEARCH,
        CHILD_SEARCH,
        ROOT_BACK;
    }

    protected abstract int getViewResId();

    protected abstract void initActions();

    protected abstract void mapViews(View view);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        preferences = BiblePreferences.getInstance();
        final View view = inflater.inflate(R.layout.fragment_dictionary_base, null);
        progressBar = view.findViewById(R.id.progressBar);
        subFragment = false;
        if (getArguments() != null) {
            // Missing arguments or a missing key both leave this a normal, full-toolbar fragment.
            subFragment = getArguments().getBoolean("subFragment", false);
        }
        final View actionbar = view.findViewById(R.id.actionbar);
        final View shadow = view.findViewById(R.id.toolbarShadow);
        actionbar.setVisibility(subFragment ? View.GONE : View.VISIBLE);
        shadow.setVisibility(subFragment ? View.GONE : View.VISIBLE);
        prepareToolbar(view);
        hideProgress();
        // Ids of 1 or below skip inflation, so a subclass can return 0 to add no content view.
        if(getViewResId() > 1) {
            final ViewGroup mainView = (ViewGroup) inflater.inflate(getViewResId(), null);
            ((ViewGroup) view.findViewById(getContainerId())).addView(mainView);
        }
        // Runs after the content is added so that the subclass can find its own views in the tree.
        mapViews(view);
        prepareModeView(view);
        initActions();
        return view;
    }

    protected int getContainerId() {
        // A sub-fragment has no toolbar, so its content goes straight into the root layout.
        return subFragment ? R.id.root_layout : R.id.container;
    }

    protected void setFragmentMode(FragmentMode mode, boolean showKeyboard) {
        this.showKeyboard = showKeyboard;
        setFragmentMode(mode);
    }

    /**
     * Maps the size to a padding dimension and applies it equally on all four sides of the action
     * image.
     */
    protected void setActionImageSize(ActionImageSize size) {
        actionImageSize = size;
        int paddingResId = 0;
        switch (actionImageSize) {
            case SMALL:
                paddingResId = R.dimen.dictionary_action_image_padding_small;
                break;
            case MIDDLE:
                paddingResId = R.dimen.dictionary_action_image_padding_middle;
                break;
            case LARGE:
                paddingResId = R.dimen.dictionary_action_image_padding_large;
                break;
        }
        final int paddingPx = getResources().getDimensionPixelSize(paddingResId);
        actionImageButton.setPadding(paddingPx, paddingPx, paddingPx, paddingPx);
    }

    public boolean isRootMode() {
        switch (fragmentMode) {
            case ROOT_SEARCH:
            case ROOT_BACK:
            case ROOT:
                return true;
        }
        return false;
    }

    /**
     * Needs prepareToolbar to have run, since every branch touches toolbar fields; subclasses call
     * it from initActions.
     */
    protected void setFragmentMode(final FragmentMode mode) {
        this.fragmentMode = mode;
        // The secondary buttons are hidden first, and only ROOT_BACK shows them again.
        backImageButton2.setVisibility(View.GONE);
        menuImageButton2.setVisibility(View.GONE);
        switch (fragmentMode) {
            case ROOT_SEARCH:
                titleTextView.setVisibility(View.GONE);
                searchRelativeLayout.setVisibility(View.VISIBLE);
                backImageButton.setVisibility(View.GONE);
                menuImageButton.setVisibility(View.VISIBLE);
                initSearchView();
                break;
            case ROOT_BACK:
                titleTextView.setVisibility(View.VISIBLE);
                searchRelativeLayout.setVisibility(View.GONE);
                backImageButton.setVisibility(View.GONE);
                menuImageButton.setVisibility(View.GONE);
                // ROOT_BACK is the only mode that hides the action image here; the other modes
                // leave its visibility as it was.
                actionImageButton.setVisibility(View.GONE);
                backImageButton2.setVisibility(View.VISIBLE);
                menuImageButton2.setVisibility(View.VISIBLE);
                // No other case undoes this left alignment, padding and full width, so they remain
                // if the mode changes later.
                titleTextView.setGravity(Gravity.LEFT);
                titleTextView.setPadding(ScreenUtil.getInstance().getPixelSize(R.dimen.indent_large),0,0,0);
                LinearLayout.LayoutParams titleParams = (LinearLayout.LayoutParams)titleTextView.getLayoutParams();
                titleParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
                titleTextView.setLayoutParams(titleParams);
                break;
            case ROOT:
                titleTextView.setVisibility(View.VISIBLE);
                searchRelativeLayout.setVisibility(View.GONE);
                backImageButton.setVisibility(View.GONE);
                menuImageButton.setVisibility(View.VISIBLE);
                break;
            case CHILD_SEARCH:
                titleTextView.setVisibility(View.GONE);
                searchRelativeLayout.setVisibility(View.VISIBLE);
                backImageButton.setVisibility(View.VISIBLE);
                menuImageButton.setVisibility(View.GONE);
                initSearchView();
                break;
            case CHILD:
                titleTextView.setVisibility(View.VISIBLE);
                searchRelativeLayout.setVisibility(View.GONE);
                backImageButton.setVisibility(View.VISIBLE);
                menuImageButton.setVisibility(View.GONE);
                break;
        }
    }

    protected void prepareModeView(final View view) {
        int backgroundResId = R.color.white;
        int titleResId = R.color.white;
        // Night mode switches both the page background and the toolbar colour; the choice is made
        // once, when the view is created.
        if (preferences.isNightMode()) {
            backgroundResId = R.color.black_bg;
            titleResId = R.color.title_bar_color_n;
        }
        view.findViewById(R.id.root_layout).setBackgroundResource(backgroundResId);
        view.findViewById(R.id.actionbar).setBackgroundResource(titleResId);
    }

    protected void prepareToolbar(View mainView) {
        titleTextView = mainView.findViewById(R.id.titleTextView);
        backImageButton = mainView.findViewById(R.id.backImageButton);
        backImageButton2 = mainView.findViewById(R.id.backImageButton2);
        menuImageButton = mainView.findViewById(R.id.menuImageButton);
        menuImageButton2 = mainView.findViewById(R.id.menuImageButton2);
        actionImageButton = mainView.findViewById(R.id.actionImageButton);
        clearImageView = mainView.findViewById(R.id.clearImageView);
        searchRelativeLayout = mainView.findViewById(R.id.searchRelativeLayout);
        searchAutoCompleteTextView = mainView.findViewById(R.id.searchAutoCompleteTextView);
        int mainTextColor = R.color.main_text_color;
        if (preferences.isNightMode()) {
            mainTextColor = R.color.main_text_color_n;
        }
        searchAutoCompleteTextView.setTextColor(getResources().getColor(mainTextColor));
        // getRootView returns the top of the freshly inflated tree, which this cast treats as a
        // RelativeLayout.
        if (subFragment) {
            searchAutoCompleteTextView.setVisibility(View.GONE);
            ((RelativeLayout) searchAutoCompleteTextView.getRootView()).removeView(searchAutoCompleteTextView);
        }
        backImageButton.setOnClickListener(this);
        backImageButton2.setOnClickListener(this);
        menuImageButton.setOnClickListener(this);
        menuImageButton2.setOnClickListener(this);
        actionImageButton.setOnClickListener(this);
        clearImageView.setOnClickListener(this);
        // Defaults: star icon, small padding, and the action hidden as INVISIBLE so it still keeps
        // its space in the toolbar.
        setActionButtonIcon(R.drawable.star);
        setActionImageSize(ActionImageSize.SMALL);
        hideActionImageButton();
    }

    private void initSearchView() {
        if (subFragment) {
            return;
        }
        // Search works by polling, not by a text watcher. Every 200 ms, starting at once, the
        // field is compared with lastSearch on the UI thread, and onSearch runs only when the text
        // has changed. A timer from an earlier call is cancelled first.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // Once the fragment is detached, getActivity() returns null and the exception is
                // swallowed, so the timer keeps ticking quietly until onDestroy.
                try {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Example: typing "l", "lo" and "lov" within one 200 ms tick leads to
                            // a single onSearch("lov").
                            if (searchAutoCompleteTextView.getText().toString().equals(lastSearch)) {
                                return;
                            }
                            lastSearch = searchAutoCompleteTextView.getText().toString();
                            onSearch(lastSearch);
                        }
                    });
                } catch (Exception e) {

                }
            }
        };
        timer.schedule(task, 0, 200);
        searchAutoCompleteTextView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Only the keyboard's search action is consumed; returning false lets other
                // actions keep their default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    onEditorActionSearch();
                    return true;
                }
                return false;
            }
        });
    }

    protected void onSearch(String text) {

    }

    protected void onEditorActionSearch() {

    }

    protected void setSearchText(final String text) {
        // lastSearch is updated before the text, so the next poll sees no change and text set in
        // code never triggers onSearch.
        lastSearch = text;
        searchAutoCompleteTextView.setText(lastSearch);
        // Puts the cursor after the last character.
        searchAutoCompleteTextView.setSelection(searchAutoCompleteTextView.length());
    }

    protected String getSearchText() {
        return searchAutoCompleteTextView.getText().toString();
    }

    protected void setActionButtonIcon(int resId) {
        actionImageButton.setImageResource(resId);
    }

    protected void setToolbarTitle(String title) {
        titleTextView.setText(title);
    }

    protected void hideProgress() {
        if (getActivity() == null) {
            return;
        }
        // Posted to the UI thread so that loader threads can call it; showProgress changes the
        // view directly and must be called on the UI thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    protected void showProgress() {
        if (getActivity() == null) {
            return;
        }
        // The progress bar is null before onCreateView has run.
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    protected void showActionImageButton() {
        actionImageButton.setVisibility(View.VISIBLE);
    }

    protected void hideActionImageButton() {
        actionImageButton.setVisibility(View.INVISIBLE);
    }

    protected void onActionClick() {
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!subFragment) {
            // The 200 ms delay lets the view settle before the keyboard is shown or hidden.
            titleTextView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!showKeyboard) {
                        ScreenUtil.getInstance().hideKeyboard(getActivity());
                        return;
                    }
                    searchAutoCompleteTextView.setSelection(searchAutoCompleteTextView.length());
                    searchAutoCompleteTextView.requestFocus();
                    ScreenUtil.getInstance().showKeyboard(searchAutoCompleteTextView);
                }
            }, 200);
        }
    }

    @Override
    public void onClick(final View view) {
        switch (view.getId()) {
            case R.id.backImageButton:
            case R.id.backImageButton2:
                onBackClick();
                break;
            case R.id.clearImageView:
                onClearSearchClick();
                break;
            case R.id.menuImageButton:
            case R.id.menuImageButton2:
                onMenuClick();
                break;
            case R.id.actionImageButton:
                onActionClick();
                break;
        }
    }

    protected void onClearSearchClick() {
        // Clearing an already empty search does nothing, which avoids a repeated onSearch("").
        if (lastSearch.isEmpty()) {
            return;
        }
        lastSearch = "";
        // lastSearch is already "", so the poll sees no change and onSearch below runs exactly
        // once.
        setSearchText(lastSearch);
        onSearch(lastSearch);
    }

    /**
     * Casts the host to MainFragmentActivity, which is the only activity this method supports.
     */
    protected void onMenuClick() {
        ((MainFragmentActivity) getActivity()).showHideSideMenu();
    }

    protected void doOpenFragment(Class<? extends Fragment> cls) {
        doOpenFragment(cls, true, null, true);
    }

    protected void doOpenFragment(Class<? extends Fragment> cls, Bundle args) {
        doOpenFragment(cls, true, args, true);
    }

    protected void doOpenFragment(Class<? extends Fragment> cls, boolean addToStack, Bundle args) {
        doOpenFragment(cls, addToStack, args, true);
    }

    /**
     * Only cls and args reach openFragment; addToStack and checkShow are not passed on.
     */
    protected void doOpenFragment(Class<? extends Fragment> cls, boolean addToStack, Bundle args, boolean checkShow) {
        ((NavigationActivity) getActivity()).openFragment(cls, args);
    }

    protected String getTag(Fragment fragment) {
        // Builds the tag from the simple class name, so two fragments of the same class share one
        // tag.
        return fragment.getClass().getSimpleName();
    }

    protected void onBackClick() {
        getActivity().onBackPressed();
    }

    @Override
    public void onDestroy() {
        // Stops polling so that no tick runs onSearch after the fragment is destroyed.
        if (timer != null) {
            timer.cancel();
        }
        timer = null;
        super.onDestroy();
    }
}
