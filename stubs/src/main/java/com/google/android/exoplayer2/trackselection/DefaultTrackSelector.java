// Stand-in for ExoPlayer 2 (old API): the app uses the 2.x classes that later releases removed, and
// no video is decoded here. The selector only keeps its factory.
package com.google.android.exoplayer2.trackselection;

/**
 * Keeps the factory but selects no tracks, unlike ExoPlayer's.
 */
public class DefaultTrackSelector extends TrackSelector {
    private final TrackSelection.Factory adaptiveTrackSelectionFactory;

    public DefaultTrackSelector(TrackSelection.Factory adaptiveTrackSelectionFactory) {
        this.adaptiveTrackSelectionFactory = adaptiveTrackSelectionFactory;
    }
}
