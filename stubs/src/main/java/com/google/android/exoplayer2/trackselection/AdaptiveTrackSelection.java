// Stand-in for ExoPlayer 2 (old API): the app uses the 2.x classes that later releases removed, and
// no video is decoded here. The factory only keeps its bandwidth meter.
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.upstream.BandwidthMeter;

/**
 * The factory creates no selections, while ExoPlayer's builds adaptive ones.
 */
public class AdaptiveTrackSelection {

    private AdaptiveTrackSelection() {
    }

    public static final class Factory implements TrackSelection.Factory {
        private final BandwidthMeter bandwidthMeter;

        public Factory(BandwidthMeter bandwidthMeter) {
            this.bandwidthMeter = bandwidthMeter;
        }
    }
}
