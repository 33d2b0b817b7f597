/*
 * Stand-in for Fragmentation (SupportFragment: a support-library Fragment with stack navigation,
 * results and visibility callbacks), written from this app's calls; not the library's code.
 */
package me.yokeyword.fragmentation;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import java.util.List;

/**
 * Navigation is done with the support FragmentManager. A fragment lives in a container of the
 * FragmentManager that holds it; start() adds the new fragment to the same container, hides the
 * one on top of it and records the step on that manager's back stack (named after the new
 * fragment's class, which is also its tag), so pop() and the back key undo it. Root fragments are
 * added without a back stack entry (SupportActivity.loadRootFragment, loadMultipleRootFragment).
 * <p>
 * onSupportVisible / onSupportInvisible follow what the user sees: resumed, not hidden, shown by
 * its ViewPager (user visible hint) and inside a visible parent.
 */
public class SupportFragment extends Fragment implements f {

    protected FragmentActivity _mActivity;

    private boolean supportVisible = false;
    private boolean lazyInitDone = false;
    private Bundle savedState;

    /** Set on a fragment started for a result: who gets it and under which request code. */
    private SupportFragment resultTarget;
    private int resultRequestCode;
    private int resultCode = RESULT_CANCELED;
    private Bundle resultData;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof FragmentActivity) {
            _mActivity = (FragmentActivity) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        savedState = savedInstanceState;
    }

    // ---- visibility

    @Override
    public void onResume() {
        super.onResume();
        if (!supportVisible && shouldBeVisible()) {
            dispatchSupportVisible(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (supportVisible) {
            dispatchSupportVisible(false);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!isResumed()) {
            return;
        }
        if (hidden && supportVisible) {
            dispatchSupportVisible(false);
        } else if (!hidden && !supportVisible && shouldBeVisible()) {
            dispatchSupportVisible(true);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!isResumed()) {
            return;
        }
        if (!isVisibleToUser && supportVisible) {
            dispatchSupportVisible(false);
        } else if (isVisibleToUser && !supportVisible && shouldBeVisible()) {
            dispatchSupportVisible(true);
        }
    }

    private boolean shouldBeVisible() {
        if (isHidden() || !getUserVisibleHint()) {
            return false;
        }
        Fragment parent = getParentFragment();
        if (parent == null) {
            return true;
        }
        if (parent instanceof SupportFragment) {
            return ((SupportFragment) parent).supportVisible;
        }
        return parent.isResumed() && !parent.isHidden() && parent.getUserVisibleHint();
    }

    private void dispatchSupportVisible(boolean visible) {
        supportVisible = visible;
        if (visible) {
            if (!lazyInitDone) {
                lazyInitDone = true;
                onLazyInitView(savedState);
            }
            onSupportVisible();
        }
        if (isAdded()) {
            for (Fragment child : getChildFragmentManager().getFragments()) {
                if (child instanceof SupportFragment) {
                    SupportFragment supportChild = (SupportFragment) child;
                    if (visible && !supportChild.supportVisible && supportChild.isResumed() && supportChild.shouldBeVisible()) {
                        supportChild.dispatchSupportVisible(true);
                    } else if (!visible && supportChild.supportVisible) {
                        supportChild.dispatchSupportVisible(false);
                    }
                }
            }
        }
        if (!visible) {
            onSupportInvisible();
        }
    }

    /**
     * Called once, the first time the fragment becomes visible.
     */
    public void onLazyInitView(Bundle savedInstanceState) {
    }

    @Override
    public void onSupportVisible() {
    }

    @Override
    public void onSupportInvisible() {
    }

    @Override
    public boolean isSupportVisible() {
        return supportVisible;
    }

    // ---- navigation on this fragment's stack

    @Override
    public void start(ISupportFragment toFragment) {
        start(toFragment, STANDARD);
    }

    public void start(ISupportFragment toFragment, int launchMode) {
        FragmentManager manager = getFragmentManager();
        if (manager == null) {
            return;
        }
        Fragment to = (Fragment) toFragment;
        String tag = to.getClass().getName();
        // The fragment found here gets no new arguments in this stub. For SINGLETOP and
        // SINGLETASK, Fragmentation hands the new fragment's arguments to the existing one through
        // onNewBundle.
        if (launchMode == SINGLETOP) {
            Fragment top = topFragment(manager, getId());
            if (top != null && top.getClass() == to.getClass()) {
                return;
            }
        } else if (launchMode == SINGLETASK && manager.findFragmentByTag(tag) != null) {
            popTo(manager, to.getClass(), false);
            return;
        }
        Fragment from = topFragment(manager, getId());
        // No enter or exit animation is set in this stub. Fragmentation animates start and pop
        // with its default fragment animator.
        FragmentTransaction transaction = manager.beginTransaction().add(getId(), to, tag);
        if (from != null) {
            transaction.hide(from);
        }
        transaction.addToBackStack(tag).commitAllowingStateLoss();
    }

    /**
     * Starts the fragment; when it is removed again, its result (setFragmentResult, else
     * RESULT_CANCELED) goes to this fragment's onFragmentResult under this request code.
     */
    public void startForResult(ISupportFragment toFragment, int requestCode) {
        if (toFragment instanceof SupportFragment) {
            SupportFragment to = (SupportFragment) toFragment;
            to.resultTarget = this;
            to.resultRequestCode = requestCode;
        }
        start(toFragment, STANDARD);
    }

    /**
     * Removes this fragment from the stack and starts the new one in its place.
     */
    public void startWithPop(ISupportFragment toFragment) {
        FragmentManager manager = getFragmentManager();
        if (manager == null) {
            return;
        }
        Fragment to = (Fragment) toFragment;
        String tag = to.getClass().getName();
        int count = manager.getBackStackEntryCount();
        boolean onTopOfStack = count > 0 && getTag() != null
                && getTag().equals(manager.getBackStackEntryAt(count - 1).getName())
                && topFragment(manager, getId()) == this;
        FragmentTransaction transaction;
        if (onTopOfStack) {
            Fragment below = fragmentBelow(manager, this);
            manager.popBackStack();
            transaction = manager.beginTransaction().add(getId(), to, tag);
            if (below != null) {
                transaction.hide(below);
            }
        } else {
            // A root fragment has no step to undo: it is taken out by the new step itself.
            transaction = manager.beginTransaction().add(getId(), to, tag).remove(this);
        }
        transaction.addToBackStack(tag).commitAllowingStateLoss();
    }

    /**
     * Undoes the last start() on this fragment's stack.
     */
    public void pop() {
        FragmentManager manager = getFragmentManager();
        if (manager != null && manager.getBackStackEntryCount() > 0) {
            manager.popBackStack();
        }
    }

    /**
     * Pops the fragments above the newest one of this class (and that one too when
     * includeTargetFragment).
     */
    public void popTo(Class<?> targetFragmentClass, boolean includeTargetFragment) {
        FragmentManager manager = getFragmentManager();
        if (manager != null) {
            popTo(manager, targetFragmentClass, includeTargetFragment);
        }
    }

    static void popTo(FragmentManager manager, Class<?> targetFragmentClass, boolean includeTargetFragment) {
        String tag = targetFragmentClass.getName();
        Fragment target = manager.findFragmentByTag(tag);
        if (target == null) {
            return;
        }
        for (int i = manager.getBackStackEntryCount() - 1; i >= 0; i--) {
            if (tag.equals(manager.getBackStackEntryAt(i).getName())) {
                manager.popBackStack(tag, includeTargetFragment ? FragmentManager.POP_BACK_STACK_INCLUSIVE : 0);
                return;
            }
        }
        // The target is a root fragment: everything started above it goes.
        if (manager.getBackStackEntryCount() > 0) {
            manager.popBackStack(manager.getBackStackEntryAt(0).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        if (includeTargetFragment) {
            manager.beginTransaction().remove(target).commitAllowingStateLoss();
        }
    }

    /**
     * The newest fragment of this class in this fragment's FragmentManager, or null.
     */
    @SuppressWarnings("unchecked")
    public <T extends ISupportFragment> T findFragment(Class<T> fragmentClass) {
        FragmentManager manager = getFragmentManager();
        return manager == null ? null : (T) manager.findFragmentByTag(fragmentClass.getName());
    }

    // ---- child fragments

    /**
     * Adds the fragments to a container of this fragment's view as roots of its child
     * FragmentManager, showing only the one at showPosition.
     */
    public void loadMultipleRootFragment(int containerId, int showPosition, ISupportFragment... toFragments) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        for (int i = 0; i < toFragments.length; i++) {
            Fragment fragment = (Fragment) toFragments[i];
            transaction.add(containerId, fragment, fragment.getClass().getName());
            if (i != showPosition) {
                transaction.hide(fragment);
            }
        }
        transaction.commitAllowingStateLoss();
    }

    /**
     * Shows one child fragment and hides another.
     */
    public void showHideFragment(ISupportFragment showFragment, ISupportFragment hideFragment) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction().show((Fragment) showFragment);
        if (hideFragment != null && hideFragment != showFragment) {
            transaction.hide((Fragment) hideFragment);
        }
        transaction.commitAllowingStateLoss();
    }

    // ---- results

    @Override
    public void setFragmentResult(int resultCode, Bundle bundle) {
        this.resultCode = resultCode;
        this.resultData = bundle;
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (resultTarget != null && isRemoving()) {
            SupportFragment target = resultTarget;
            resultTarget = null;
            if (target.isAdded()) {
                target.onFragmentResult(resultRequestCode, resultCode, resultData);
            }
        }
    }

    // ---- back key and keyboard

    /**
     * Back was pressed while this fragment was on top. false lets the back key pop the stack.
     */
    @Override
    public boolean onBackPressedSupport() {
        return false;
    }

    /**
     * Closes the soft keyboard.
     */
    protected void hideSoftInput() {
        View view = _mActivity == null ? null : _mActivity.getCurrentFocus();
        if (view == null) {
            view = getView();
        }
        SupportHelper.hideSoftInput(view);
    }

    // ---- stack helpers shared with SupportActivity

    /** The newest fragment shown in this container of the manager, or null. */
    static Fragment topFragment(FragmentManager manager, int containerId) {
        List<Fragment> fragments = manager.getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment fragment = fragments.get(i);
            if (fragment != null && fragment.getId() == containerId && !fragment.isRemoving() && !fragment.isHidden()) {
                return fragment;
            }
        }
        return null;
    }

    /** The fragment added to the same container just before this one, or null. */
    private static Fragment fragmentBelow(FragmentManager manager, Fragment fragment) {
        List<Fragment> fragments = manager.getFragments();
        for (int i = fragments.indexOf(fragment) - 1; i >= 0; i--) {
            Fragment candidate = fragments.get(i);
            if (candidate != null && candidate.getId() == fragment.getId() && !candidate.isRemoving()) {
                return candidate;
            }
        }
        return null;
    }

    /**
     * Offers the back key to the visible fragments of this manager, innermost first; a child
     * manager with a back stack is popped when none of its fragments handled the key.
     */
    static boolean dispatchBackPressed(FragmentManager manager, boolean popThisStack) {
        List<Fragment> fragments = manager.getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment fragment = fragments.get(i);
            if (fragment instanceof SupportFragment && ((SupportFragment) fragment).isSupportVisible()) {
                SupportFragment top = (SupportFragment) fragment;
                if (dispatchBackPressed(top.getChildFragmentManager(), true) || top.onBackPressedSupport()) {
                    return true;
                }
                break;
            }
        }
        if (popThisStack && manager.getBackStackEntryCount() > 0) {
            manager.popBackStack();
            return true;
        }
        return false;
    }
}
