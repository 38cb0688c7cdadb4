package king.james.bible.android.fragment;

import androidx.fragment.app.Fragment;

public abstract class BaseFragment extends Fragment {

    /**
     * Called by the activity on the fragment that is on top again after a back-stack pop.
     */
    public void onResumeFromBackStack() {
    }
}
