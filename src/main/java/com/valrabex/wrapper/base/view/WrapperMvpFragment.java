package com.valrabex.wrapper.base.view;

import me.yokeyword.fragmentation.SupportFragment;

/**
 * A screen that shows what its presenter's requests return (MvpView); the app's BaseFragment is
 * one. Dialogs that start pickers take it to get the result back in the screen.
 */
public abstract class WrapperMvpFragment extends SupportFragment implements MvpView {
}
