/*
 * Callback that receives a clicked menu item's position and title.
 */
package com.welranor.webineoandroid.listeners;

public interface BurgerMenuItemListener {
    void onBurgerMenuItemClicked(int position, String title);
}
