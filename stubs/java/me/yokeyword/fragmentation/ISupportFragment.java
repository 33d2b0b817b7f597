/*
 * Stand-in for Fragmentation (ISupportFragment: what a navigable fragment offers), written from
 * this app's calls; not the library's code.
 */
package me.yokeyword.fragmentation;

import android.os.Bundle;

/**
 * A fragment that SupportActivity and SupportFragment can load, start, pop and hand results to.
 */
public interface ISupportFragment {

    /** start(): always adds the new fragment on top. */
    int STANDARD = 0;
    /** start(): does nothing when the top fragment is already of the new fragment's class. */
    int SINGLETOP = 1;
    /** start(): when a fragment of that class is in the stack, pops back to it instead. */
    int SINGLETASK = 2;

    /** Result codes for setFragmentResult / onFragmentResult (the values of Activity's). */
    int RESULT_CANCELED = 0;
    int RESULT_OK = -1;

    /** Called each time the fragment becomes visible to the user. */
    void onSupportVisible();

    /** Called each time the fragment stops being visible to the user. */
    void onSupportInvisible();

    boolean isSupportVisible();

    /**
     * The result of a fragment started with startForResult(fragment, requestCode), delivered when
     * that fragment is removed.
     */
    void onFragmentResult(int requestCode, int resultCode, Bundle data);

    void setFragmentResult(int resultCode, Bundle bundle);

    /**
     * Back was pressed while this fragment was on top; true when it has handled it.
     */
    boolean onBackPressedSupport();
}
