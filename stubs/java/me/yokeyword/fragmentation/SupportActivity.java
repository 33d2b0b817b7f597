/*
 * Stand-in for Fragmentation (SupportActivity: an AppCompatActivity that holds the root fragment
 * and hands the back key to its fragments), written from this app's calls; not the library's
 * code.
 */
package me.yokeyword.fragmentation;

import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;

import java.util.List;

/**
 * The back key goes first to the visible fragments (innermost first, see
 * SupportFragment.onBackPressedSupport), then to {@link #onBackPressedSupport()}.
 */
public class SupportActivity extends AppCompatActivity {

    /**
     * Adds the fragment to the container as the root of this activity's stack (no back stack
     * entry, tagged with its class name).
     */
    public void loadRootFragment(int containerId, ISupportFragment toFragment) {
        Fragment fragment = (Fragment) toFragment;
        // This stub records no back stack entry for the root. Fragmentation's two-argument
        // loadRootFragment puts the root on the back stack, so its onBackPressedSupport finishes
        // the activity only when one entry is left.
        getSupportFragmentManager().beginTransaction()
                .add(containerId, fragment, fragment.getClass().getName())
                .commitAllowingStateLoss();
    }

    /**
     * The newest fragment of this class in this activity's FragmentManager, or null.
     */
    @SuppressWarnings("unchecked")
    public <T extends ISupportFragment> T findFragment(Class<T> fragmentClass) {
        return (T) getSupportFragmentManager().findFragmentByTag(fragmentClass.getName());
    }

    /**
     * Starts the fragment over the newest shown fragment of this activity, in that fragment's
     * container.
     */
    public void start(ISupportFragment toFragment) {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment fragment = fragments.get(i);
            if (fragment instanceof SupportFragment && !fragment.isRemoving() && !fragment.isHidden()) {
                ((SupportFragment) fragment).start(toFragment);
                return;
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (SupportFragment.dispatchBackPressed(getSupportFragmentManager(), false)) {
            return;
        }
        onBackPressedSupport();
    }

    /**
     * Back was not handled by a fragment: pops the last started fragment, or closes the activity
     * when only the root is left.
     */
    public void onBackPressedSupport() {
        FragmentManager manager = getSupportFragmentManager();
        if (manager.getBackStackEntryCount() > 0) {
            manager.popBackStack();
        } else {
            ActivityCompat.finishAfterTransition(this);
        }
    }
}
