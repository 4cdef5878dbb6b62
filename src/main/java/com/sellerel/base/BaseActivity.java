package com.sellerel.base;

import android.os.Bundle;
import android.view.View;

/**
 * @Description 界面基类: the helpers of BaseFragmentFactivity (view lookup, loading dialog,
 * finish/launch helpers and runtime permissions). onCreate hands over to CreateView; subclasses
 * call initView()/doQuery() there.
 */
public abstract class BaseActivity extends BaseFragmentFactivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after FragmentActivity's onCreate, so CreateView can call setContentView.
        CreateView(savedInstanceState);
    }

    public abstract void CreateView(Bundle savedInstanceState);

    public abstract void initView();

    /**
     * Loads the screen's data; a screen with nothing to load leaves it empty.
     */
    public abstract void doQuery();
}
