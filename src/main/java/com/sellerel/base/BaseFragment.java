package com.sellerel.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * @Description 懒加载 Fragment 基类. The pager marks its current page visible through
 * setUserVisibleHint; lazyLoad() then runs, and subclasses load once their view is also ready
 * (their own isPrepared flag, after which onCreateView calls lazyLoad again).
 */
public abstract class BaseFragment extends Fragment {

    /** True while this page is the one shown by the pager. */
    protected boolean isVisible;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The old value is read before it is overwritten, so the change from hidden to visible can
        // be seen.
        boolean wasVisible = isVisible;
        isVisible = isVisibleToUser;
        // Loads when the page becomes visible, not again on a repeated hint.
        if (isVisibleToUser && !wasVisible) {
            lazyLoad();
        }
    }

    protected abstract void lazyLoad();

    /**
     * Shortcut for root.findViewById. The type comes from the assignment, so a wrong type fails
     * there with ClassCastException.
     */
    public <T extends View> T getView(View root, int id) {
        return root.findViewById(id);
    }

    /**
     * Starts the intent from the given context and, when isFinish is true, finishes it if it is
     * an activity.
     */
    public void goToNextActivity(Intent intent, Context context, boolean isFinish) {
        context.startActivity(intent);
        // A context that is not an activity only starts the intent; isFinish has no effect then.
        if (isFinish && context instanceof Activity) {
            ((Activity) context).finish();
        }
    }
}
