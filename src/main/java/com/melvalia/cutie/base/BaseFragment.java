/*
 * Subclasses must call initLayout inside initialize, because it is the only code that sets root.
 * Until it runs, findView and getTitleBar dereference a null root, and onCreateView would return
 * null. context and activity both hold the host activity and are set before any hook runs.
 */
package com.melvalia.cutie.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.melvalia.cutie.R;

/**
 * Base of the app's fragments: onCreateView runs onBefore, initialize (which calls initLayout),
 * initView and initData, and returns the inflated root.
 */
public abstract class BaseFragment extends Fragment {
    protected Context context;
    protected Activity activity;
    protected ImageButton titleBack;
    protected TextView titleText;
    protected TextView titleAction;
    private LayoutInflater inflater;
    private ViewGroup container;
    private View root;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflater and container are kept so initLayout, which is called later from
        // initialize, can inflate with the right parent.
        this.inflater = inflater;
        this.container = container;
        context = getActivity();
        activity = getActivity();
        onBefore();
        initialize();
        initView();
        initData();
        return root;
    }

    protected void onBefore() {
    }

    protected abstract void initialize();

    protected void initView() {
    }

    protected void initData() {
    }

    /** inflates the fragment's root; called from initialize */
    protected void initLayout(int layoutId) {
        // attachToRoot is false: the container only supplies layout params, and the fragment
        // manager adds the returned view itself.
        root = inflater.inflate(layoutId, container, false);
    }

    protected View findView(int id) {
        return root.findViewById(id);
    }

    /**
     * Reads root, so it works only after initLayout has run, for example from initView.
     */
    protected void getTitleBar() {
        titleBack = (ImageButton) findView(R.id.title_back);
        titleText = (TextView) findView(R.id.title_text);
        titleAction = (TextView) findView(R.id.title_action);
    }
}
