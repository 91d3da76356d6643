/*
 * Stand-in for the SlidingRootNav library's root layout (com.yarolegovich.slidingrootnav.
 * SlidingRootNavLayout), which no registry reachable here serves. Written from its callers in this
 * app (BurgerMenuUtil, HomeActivity).
 */
package com.yarolegovich.slidingrootnav;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import android.widget.FrameLayout;

/**
 * Holds the menu behind the content. Opening slides the content right by the drag distance and
 * shows the menu in the space it leaves; closing slides it back and hides the menu.
 */
public class SlidingRootNavLayout extends FrameLayout implements SlidingRootNav {

    private static final long SLIDE_DURATION_MS = 200;

    private View menuView;
    private View contentView;
    private int dragDistancePx;
    private boolean contentClickableWhenMenuOpened;
    private boolean menuOpened = false;

    public SlidingRootNavLayout(Context context) {
        super(context);
    }

    void setup(View menu, View content, int dragDistancePx, boolean contentClickableWhenMenuOpened) {
        this.menuView = menu;
        this.contentView = content;
        this.dragDistancePx = dragDistancePx;
        this.contentClickableWhenMenuOpened = contentClickableWhenMenuOpened;
        menu.setVisibility(View.INVISIBLE);
        addView(menu);
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    public void openMenu() {
        openMenu(true);
    }

    @Override
    public void closeMenu() {
        closeMenu(true);
    }

    public void openMenu(boolean animated) {
        menuOpened = true;
        menuView.setVisibility(View.VISIBLE);
        slideContentTo(dragDistancePx, animated, null);
    }

    public void closeMenu(boolean animated) {
        menuOpened = false;
        slideContentTo(0, animated, new Runnable() {
            @Override
            public void run() {
                // A menu opened again during the slide stays shown.
                if (!menuOpened) {
                    menuView.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    public boolean isMenuOpened() {
        return menuOpened;
    }

    @Override
    public SlidingRootNavLayout getLayout() {
        return this;
    }

    private void slideContentTo(float x, boolean animated, Runnable endAction) {
        contentView.animate().cancel();
        if (animated) {
            contentView.animate().translationX(x).setDuration(SLIDE_DURATION_MS).withEndAction(endAction);
        } else {
            contentView.setTranslationX(x);
            if (endAction != null) {
                endAction.run();
            }
        }
    }

    /**
     * While the menu is open and the content is not to be clicked, touches on the content stop
     * here; touches on the menu go through.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (menuOpened && !contentClickableWhenMenuOpened && isOnContent(ev)) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (menuOpened && !contentClickableWhenMenuOpened && isOnContent(ev)) {
            return true;
        }
        return super.onTouchEvent(ev);
    }

    private boolean isOnContent(MotionEvent ev) {
        float left = contentView.getLeft() + contentView.getTranslationX();
        return ev.getX() >= left && ev.getX() < left + contentView.getWidth();
    }
}
