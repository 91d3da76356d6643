package com.welranor.nsacore.listener;

import com.welranor.nsacore.ui.Tag;

/**
 * Reports a deleted Tag together with the int position it held.
 */
public interface OnTagDeleteListener {
    void onTagDeleted(int position, Tag tag);
}
