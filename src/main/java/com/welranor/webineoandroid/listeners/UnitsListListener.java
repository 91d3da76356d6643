/*
 * Callback that receives a clicked unit's list position and name.
 */
package com.welranor.webineoandroid.listeners;

public interface UnitsListListener {
    void onUnitClicked(int position, String unitName);
}
