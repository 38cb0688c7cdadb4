/*
 * Hosts the dictionary screens beside a side menu drawer and routes the back button through the
 * drawer, the back stack and the root screen's modes. On creation it colours the menu for night or
 * day and builds the menu holder. It also listens to FragmentCallbackObservable so fragments can
 * ask for a menu redraw, and posts a DrawerOpenEvent on EventBus each time the drawer opens. The
 * root search fragment is added only on a fresh start.
 */
package king.james.bible.android.activity;

import android.os.Bundle;
import android.view.View;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import org.greenrobot.eventbus.EventBus;

import java.util.Observable;
import java.util.Observer;

import king.james.bible.android.activity.base.NavigationActivity;
import king.james.bible.android.event.DrawerOpenEvent;
import king.james.bible.android.fragment.BaseFragment;
import king.james.bible.android.fragment.dictionary.RootDictionarySearchFragment;
import king.james.bible.android.holder.MenuAppModeHolder;
import king.james.bible.android.service.observable.FragmentCallbackObservable;
import king.james.bible.android.utils.BiblePreferences;

import kjv.bible.dictionary.R;

/**
 * The launcher: the dictionary screens in a fragment container, with the side menu in a drawer.
 */
public class MainFragmentActivity extends NavigationActivity implements Observer {

    private DrawerLayout drawerLayout;
    /**
     * Redraws the side menu for the current app mode; used once at creation and again on each
     * notification from the observable.
     */
    private MenuAppModeHolder menuAppModeHolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        drawerLayout = findViewById(R.id.drawerLayout);
        View sideMenu = findViewById(R.id.sideMenu);
        // The colour is chosen once, from the night-mode setting as it is at creation.
        sideMenu.setBackgroundResource(BiblePreferences.getInstance().isNightMode() ? R.color.title_bar_color_n : R.color.white);
        menuAppModeHolder = new MenuAppModeHolder(sideMenu, findViewById(R.id.menuTitleTextView));
        menuAppModeHolder.prepareMenuMode();
        // The observable is a process-wide singleton, so this registration is matched by
        // deleteObserver in onDestroy; without that it would keep a reference to a destroyed
        // activity.
        FragmentCallbackObservable.getInstance().addObserver(this);
        drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerOpened(View drawerView) {
                EventBus.getDefault().post(new DrawerOpenEvent());
            }
        });
        // On recreation the fragment manager restores the fragments it had, so adding the root
        // again would put a second one in the container.
        if (savedInstanceState == null) {
            // The root screen writes into its arguments, so it gets an empty Bundle.
            Fragment fragment = new RootDictionarySearchFragment();
            fragment.setArguments(new Bundle());
            getSupportFragmentManager().beginTransaction().add(R.id.fragmentContainer, fragment).commit();
        }
    }

    /**
     * FragmentCallbackObservable.prepareMenu() redraws the side menu.
     */
    @Override
    public void update(Observable observable, Object arg) {
        menuAppModeHolder.prepareMenuMode();
    }

    public void showHideSideMenu() {
        // Toggles the drawer on the start edge: open closes it, closed opens it.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            drawerLayout.openDrawer(GravityCompat.START);
        }
    }

    /**
     * 1 locks the side menu closed, 0 unlocks it.
     */
    public void setDrawerMode(int mode) {
        drawerLayout.setDrawerLockMode(mode == 1 ? DrawerLayout.LOCK_MODE_LOCKED_CLOSED : DrawerLayout.LOCK_MODE_UNLOCKED);
    }

    /**
     * Closes an open side menu first; then returns to the screen under the top one, which is told
     * so; then from the root's word list to its letters; from the letters the app closes.
     */
    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
            return;
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        // The pop runs synchronously, so the lookup on the next line already sees the fragment
        // that is now on top.
        boolean popped = fragmentManager.popBackStackImmediate();
        Fragment fragment = fragmentManager.findFragmentById(R.id.fragmentContainer);
        if (popped) {
            if (fragment instanceof BaseFragment) {
                ((BaseFragment) fragment).onResumeFromBackStack();
            }
            return;
        }
        if (fragment instanceof RootDictionarySearchFragment && !((RootDictionarySearchFragment) fragment).isRootMode()) {
            ((RootDictionarySearchFragment) fragment).setLetterMode();
            return;
        }
        // Nothing left to undo, so the default handling finishes the activity.
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Unregisters before the activity is torn down so the shared observable no longer calls
        // update on it.
        FragmentCallbackObservable.getInstance().deleteObserver(this);
        super.onDestroy();
    }
}
