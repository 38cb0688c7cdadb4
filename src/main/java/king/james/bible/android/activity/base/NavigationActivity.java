package king.james.bible.android.activity.base;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import kjv.bible.dictionary.R;

public abstract class NavigationActivity extends AppCompatActivity {

    /**
     * Shows a new fragment of the class, with args as its arguments, over the current one, with a
     * back-stack entry under the class's simple name.
     */
    public void openFragment(Class<? extends Fragment> cls, Bundle args) {
        Fragment fragment = getSupportFragmentManager().getFragmentFactory().instantiate(getClassLoader(), cls.getName());
        fragment.setArguments(args);
        String tag = cls.getSimpleName();
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fragmentContainer, fragment, tag)
                .addToBackStack(tag)
                .commit();
    }
}
