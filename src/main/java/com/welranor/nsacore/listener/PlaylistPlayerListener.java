package com.welranor.nsacore.listener;

import com.welranor.nsacore.model.PlaylistData;

/**
 * Playlist player init callbacks; the finish call delivers PlaylistData with no success flag.
 */
public interface PlaylistPlayerListener {
    void onStartInit();
    void onFinishInit(PlaylistData playlistData);
}
