// Stand-in for ExoPlayer 2 (old API): the app uses the 2.x classes that later releases removed, and
// no video is decoded here. The factory makes a stand-in player that only keeps its state.
package com.google.android.exoplayer2;

import android.content.Context;

import com.google.android.exoplayer2.trackselection.TrackSelector;

public final class ExoPlayerFactory {
    private ExoPlayerFactory() {
    }

    /**
     * The context is ignored here, while ExoPlayer builds the player's renderers from it.
     */
    public static SimpleExoPlayer newSimpleInstance(Context context, TrackSelector trackSelector) {
        return new SimpleExoPlayer(trackSelector);
    }
}
