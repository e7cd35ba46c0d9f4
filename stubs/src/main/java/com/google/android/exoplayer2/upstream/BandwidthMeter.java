// Stand-in for ExoPlayer 2 (old API): the app uses the 2.x classes that later releases removed, and
// no video is decoded here.
package com.google.android.exoplayer2.upstream;

/**
 * Declares no getBitrateEstimate, unlike ExoPlayer's.
 */
public interface BandwidthMeter {
}
