/*
 * Stand-in for the SlidingRootNav library's menu handle (com.yarolegovich.slidingrootnav.
 * SlidingRootNav), which no registry reachable here serves. Written from its callers in this app
 * (BurgerMenuUtil, HomeActivity).
 */
package com.yarolegovich.slidingrootnav;

/**
 * A side menu lying behind an activity's content, made by SlidingRootNavBuilder.inject().
 */
public interface SlidingRootNav {

    /**
     * Slides the content aside by the drag distance, showing the menu.
     */
    void openMenu();

    /**
     * Slides the content back over the menu.
     */
    void closeMenu();

    /**
     * The root that holds the menu's views and the content.
     */
    SlidingRootNavLayout getLayout();
}
