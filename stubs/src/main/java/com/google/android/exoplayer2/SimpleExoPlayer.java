// Stand-in for ExoPlayer 2 (old API): the app uses the 2.x classes that later releases removed, and
// no video is decoded here. The player only keeps the source it was prepared with, its
// play-when-ready flag and whether it was released.
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.trackselection.TrackSelector;

public class SimpleExoPlayer {
    private MediaSource mediaSource;
    private boolean playWhenReady;
    private boolean released;

    /**
     * The track selector is ignored; ExoPlayer selects tracks with it.
     */
    SimpleExoPlayer(TrackSelector trackSelector) {
    }

    /**
     * Only stores the source; ExoPlayer starts loading it here.
     */
    public void prepare(MediaSource mediaSource) {
        this.mediaSource = mediaSource;
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public void release() {
        released = true;
    }

    // ---- test hooks (not part of the real API) ----

    /** The source last given to prepare, or null. */
    public MediaSource getMediaSource() {
        return mediaSource;
    }

    public boolean isReleased() {
        return released;
    }
}
