package com.welranor.nsacore.listener;

import com.welranor.nsacore.ui.Tag;

/**
 * Reports a tag click along with the Tag and its int position.
 */
public interface OnTagClickListener {
    void onTagClick(int position, Tag tag);
}
