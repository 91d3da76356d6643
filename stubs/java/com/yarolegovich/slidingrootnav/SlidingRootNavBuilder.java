/*
 * Stand-in for the SlidingRootNav library's builder (com.yarolegovich.slidingrootnav.
 * SlidingRootNavBuilder), which no registry reachable here serves. Written from its caller in this
 * app (BurgerMenuUtil).
 */
package com.yarolegovich.slidingrootnav;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Puts a menu layout behind an activity's content view. The activity must have set its content
 * view before inject().
 */
public class SlidingRootNavBuilder {

    /**
     * Key under which the activity's saved state records whether the menu was open.
     */
    private static final String EXTRA_IS_OPENED = "extra_is_opened";

    private final Activity activity;
    private int menuLayoutRes;
    private Bundle savedState;
    private boolean contentClickableWhenMenuOpened = true;
    private int dragDistanceDp = 180;

    public SlidingRootNavBuilder(Activity activity) {
        this.activity = activity;
    }

    public SlidingRootNavBuilder withMenuLayout(int layoutResId) {
        this.menuLayoutRes = layoutResId;
        return this;
    }

    /**
     * The activity's saved state: a menu that was open when it was saved opens again on inject.
     */
    public SlidingRootNavBuilder withSavedState(Bundle state) {
        this.savedState = state;
        return this;
    }

    public SlidingRootNavBuilder withContentClickableWhenMenuOpened(boolean clickable) {
        this.contentClickableWhenMenuOpened = clickable;
        return this;
    }

    /**
     * How far the content slides when the menu opens, in dp.
     */
    public SlidingRootNavBuilder withDragDistance(int dp) {
        this.dragDistanceDp = dp;
        return this;
    }

    /**
     * Moves the activity's content view into a new root, on top of the inflated menu layout, and
     * puts that root where the content view was.
     */
    public SlidingRootNav inject() {
        ViewGroup contentFrame = activity.findViewById(android.R.id.content);
        View content = contentFrame.getChildAt(0);
        contentFrame.removeView(content);

        final SlidingRootNavLayout root = new SlidingRootNavLayout(activity);
        View menu = LayoutInflater.from(activity).inflate(menuLayoutRes, root, false);
        float density = activity.getResources().getDisplayMetrics().density;
        root.setup(menu, content, Math.round(dragDistanceDp * density), contentClickableWhenMenuOpened);
        contentFrame.addView(root, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        activity.getApplication().registerActivityLifecycleCallbacks(new StateKeeper(root));

        if (savedState != null && savedState.getBoolean(EXTRA_IS_OPENED, false)) {
            root.openMenu(false);
        }
        return root;
    }

    /**
     * Writes whether the menu is open into this activity's saved state, until it is destroyed.
     */
    private class StateKeeper implements Application.ActivityLifecycleCallbacks {
        private final SlidingRootNavLayout root;

        StateKeeper(SlidingRootNavLayout root) {
            this.root = root;
        }

        @Override
        public void onActivitySaveInstanceState(Activity a, Bundle outState) {
            if (a == activity) {
                outState.putBoolean(EXTRA_IS_OPENED, root.isMenuOpened());
            }
        }

        @Override
        public void onActivityDestroyed(Activity a) {
            if (a == activity) {
                activity.getApplication().unregisterActivityLifecycleCallbacks(this);
            }
        }

        @Override
        public void onActivityCreated(Activity a, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity a) {
        }

        @Override
        public void onActivityResumed(Activity a) {
        }

        @Override
        public void onActivityPaused(Activity a) {
        }

        @Override
        public void onActivityStopped(Activity a) {
        }
    }
}
