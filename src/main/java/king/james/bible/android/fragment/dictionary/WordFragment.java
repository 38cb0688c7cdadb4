/*
 * Shows one dictionary word. It loads the word by letter and word id from its arguments on a
 * background thread, then fills the title and HTML description and wires five floating buttons:
 * favourite, copy, share, and text size up and down. Text size is kept in preferences as SMALL,
 * NORMAL or LARGE and mapped to platform text appearances, then day or night colours are applied
 * again. While started, the fragment gets drawer-open events from EventBus and clears the
 * description's focus, as it also does on menu click. Links in the description arrive through
 * onUrlClick, which opens a dialog at most once per 500 ms.
 */
package king.james.bible.android.fragment.dictionary;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import king.james.bible.android.activity.MainFragmentActivity;
import king.james.bible.android.db.service.WordDataService;
import king.james.bible.android.dialog.DialogUtil;
import king.james.bible.android.event.DrawerOpenEvent;
import king.james.bible.android.model.dictionary.BibleUrl;
import king.james.bible.android.model.dictionary.Word;
import king.james.bible.android.service.DictionaryFavoritesService;
import king.james.bible.android.service.observable.FragmentCallbackObservable;
import king.james.bible.android.utils.BiblePreferences;
import king.james.bible.android.utils.BibleToast;
import king.james.bible.android.utils.ScreenUtil;
import king.james.bible.android.view.WordTextView;

import kjv.bible.dictionary.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WordFragment extends BaseDictionaryFragment implements WordTextView.OnSelectionListener {

    private TextView nameTextView;
    private WordTextView descriptionTextView;
    private FloatingActionButton favoritesButton;
    private FloatingActionButton copyButton;
    private FloatingActionButton shareButton;
    private FloatingActionButton incButton;
    private FloatingActionButton decButton;

    /**
     * Time in milliseconds when the last link dialog opened, used to throttle onUrlClick.
     */
    private long lastDialogOpen = 0;
    /**
     * Written by the loader thread; it stays null until the load succeeds.
     */
    private Word word;

    @Override
    protected int getViewResId() {
        return R.layout.fragment_word;
    }

    @Override
    protected void mapViews(View view) {
        // Saves dictionary app mode before the menu is prepared.
        preferences.setAppMode(BiblePreferences.AppMode.DICTIONARY);
        preferences.save();
        FragmentCallbackObservable.getInstance().prepareMenu();

        setFragmentMode(FragmentMode.ROOT_BACK);

        nameTextView = view.findViewById(R.id.nameTextView);
        descriptionTextView = view.findViewById(R.id.descriptionTextView);
        // Without arguments, no buttons are looked up and no word is loaded.
        if (getArguments() == null) return;

        favoritesButton = view.findViewById(R.id.favoritesFloatingActionButton);
        copyButton = view.findViewById(R.id.copyFloatingActionButton);
        shareButton = view.findViewById(R.id.shareFloatingActionButton);
        incButton = view.findViewById(R.id.incFloatingActionButton);
        decButton = view.findViewById(R.id.decFloatingActionButton);

        // Night mode picks the darker button tint; all five buttons use the same tint.
        @ColorRes int floatingColor = preferences.isNightMode() ? R.color.word_floating_tint_n : R.color.word_floating_tint;

        favoritesButton.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(floatingColor)));
        copyButton.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(floatingColor)));
        shareButton.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(floatingColor)));
        incButton.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(floatingColor)));
        decButton.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(floatingColor)));

        // letterId defaults to -1 if absent; wordId falls back to getLong's default of 0.
        loadWord(getArguments().getLong("letterId", -1), getArguments().getLong("wordId"));
        // Text size is applied right away, before the word arrives, since both text views already
        // exist.
        setTextSize(preferences.getDicTextSize());
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering in onStart and unregistering in onStop means onEvent is only delivered while
        // the fragment is started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * getActivity is checked between steps so UI work is skipped once the fragment is detached; if
     * no word is found, the progress indicator stays and the buttons get no listeners.
     */
    private void loadWord(final long letterId, final long wordId) {
        showProgress();
        new Thread(new Runnable() {
            @Override
            public void run() {
                WordDataService service = new WordDataService();
                if (getActivity() == null) return;
                word = service.getWord(letterId, wordId);
                if (getActivity() == null) return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() == null) return;
                        if (word == null) return;
                        loadWordComplete();
                    }
                });
            }
        }).start();
    }

    /**
     * Click listeners are attached only here, so every button handler can rely on word being
     * loaded.
     */
    private void loadWordComplete() {
        hideProgress();
        favoritesButton.setOnClickListener(this);
        copyButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        incButton.setOnClickListener(this);
        decButton.setOnClickListener(this);
        nameTextView.setText(word.getName());
        descriptionTextView.setHTMLText(word.getDescription());
        descriptionTextView.setOnSelectionViewListener(this);
        setToolbarTitle(word.getName());
        updateFavoriteButton();
    }

    @Override
    protected void initActions() {
        // The activity is cast to MainFragmentActivity, and drawer mode 0 is set.
        prepareTextColor();
        ((MainFragmentActivity) getActivity()).setDrawerMode(0);
    }

    private void updateFavoriteButton() {
        // One of two star drawables is chosen from the current favourite state.
        @DrawableRes int iconId = isFavorites() ? R.drawable.floating_star : R.drawable.floating_star_2;
        favoritesButton.setImageDrawable(ContextCompat.getDrawable(getActivity(), iconId));
    }

    private void prepareTextColor() {
        boolean isNight = preferences.isNightMode();
        nameTextView.setTextColor(getResources().getColor(isNight ? R.color.word_title_text_n : R.color.word_title_text));
        descriptionTextView.setTextColor(getResources().getColor(isNight ? R.color.word_description_text_n : R.color.word_description_text));
    }

    @Override
    public void onClick(View v) {
        // The base class handles its own views first; only the five floating buttons are matched
        // here.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.copyFloatingActionButton:
                onCopyClick();
                break;
            case R.id.decFloatingActionButton:
                onDecClick();
                break;
            case R.id.favoritesFloatingActionButton:
                onFavoritesClick();
                break;
            case R.id.incFloatingActionButton:
                onIncClick();
                break;
            case R.id.shareFloatingActionButton:
                onShareClick();
                break;
        }
    }

    private void onFavoritesClick() {
        // The icon is refreshed from isInFavorites after selectWord, so it shows whatever state
        // the service now holds.
        DictionaryFavoritesService.getInstance().selectWord(word.getLetterId(), word.getId());
        updateFavoriteButton();
    }

    private void onCopyClick() {
        ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip is the name, a newline, and the description with its HTML markup rendered to
        // plain text.
        ClipData clip = ClipData.newPlainText("text", word.getName() + "\n" + Html.fromHtml(word.getDescription()));
        clipboard.setPrimaryClip(clip);
        BibleToast.showLongDurationToast(getActivity(), R.string.copied);
    }

    private void onShareClick() {
        String appName = getResources().getString(R.string.app_name);
        // Shared text puts the app name on the first line, then the word name and the plain-text
        // description.
        String shareText = appName + "\n" + word.getName() + "\n" + Html.fromHtml(word.getDescription());
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT, shareText);
        startActivity(Intent.createChooser(share, getResources().getString(R.string.share_text)));
    }

    private void onIncClick() {
        // Steps up SMALL to NORMAL and NORMAL to LARGE; LARGE stays as it is. Each step is applied
        // to the views and stored through setDicTextSize.
        switch (preferences.getDicTextSize()) {
            case SMALL:
                setTextSize(BiblePreferences.DicTextSize.NORMAL);
                preferences.setDicTextSize(BiblePreferences.DicTextSize.NORMAL);
                break;
            case NORMAL:
                setTextSize(BiblePreferences.DicTextSize.LARGE);
                preferences.setDicTextSize(BiblePreferences.DicTextSize.LARGE);
                break;
        }
    }

    private void onDecClick() {
        // Steps down LARGE to NORMAL and NORMAL to SMALL; SMALL stays as it is.
        switch (preferences.getDicTextSize()) {
            case NORMAL:
                setTextSize(BiblePreferences.DicTextSize.SMALL);
                preferences.setDicTextSize(BiblePreferences.DicTextSize.SMALL);
                break;
            case LARGE:
                setTextSize(BiblePreferences.DicTextSize.NORMAL);
                preferences.setDicTextSize(BiblePreferences.DicTextSize.NORMAL);
                break;
        }
    }

    private void setTextSize(BiblePreferences.DicTextSize dicTextSize) {
        // Stays 0 if no size matches.
        int textAppearanceId = 0;
        switch (dicTextSize) {
            case SMALL:
                textAppearanceId = android.R.style.TextAppearance_Small;
                break;
            case NORMAL:
                textAppearanceId = android.R.style.TextAppearance_Medium;
                break;
            case LARGE:
                textAppearanceId = android.R.style.TextAppearance_Large;
                break;
        }
        // setTextAppearance can also set the text colour from the style, so the day or night
        // colours are applied again afterwards.
        if (nameTextView == null || descriptionTextView == null || getActivity() == null) return;
        nameTextView.setTextAppearance(getActivity(), textAppearanceId);
        descriptionTextView.setTextAppearance(getActivity(), textAppearanceId);
        prepareTextColor();
    }

    @Override
    protected void onActionClick() {
        // The action button behaves the same as back.
        onBackClick();
    }

    private boolean isFavorites() {
        return DictionaryFavoritesService.getInstance().isInFavorites(word.getLetterId(), word.getId());
    }

    @Override
    protected void onBackClick() {
        ScreenUtil.getInstance().hideKeyboard(getActivity());
        getActivity().onBackPressed();
    }

    @Override
    public void onUrlClick(BibleUrl url) {
        // Throttle example: after a dialog at 1000 ms, a click at 1300 is ignored (1500 > 1300)
        // and a click at 1500 is accepted.
        if (lastDialogOpen + 500 > System.currentTimeMillis()) return;
        lastDialogOpen = System.currentTimeMillis();
        // The dialog is shown through the activity's platform FragmentManager.
        DialogUtil.showBibleUrlDialog(getActivity().getFragmentManager(), url);
    }

    @Override
    protected void onMenuClick() {
        super.onMenuClick();
        // Leaving the description focused while the menu opens is avoided by clearing focus.
        hideFocus();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DrawerOpenEvent event) {
        // Runs on the main thread, as required for touching the view.
        hideFocus();
    }

    private void hideFocus() {
        if (getActivity() == null || descriptionTextView == null) return;
        // clearFocus is called only when the description actually holds focus.
        if (!descriptionTextView.isFocused()) return;
        descriptionTextView.clearFocus();
    }
}
