// Stand-in for ExoPlayer 2 (old API): the app uses the 2.x classes that later releases removed, and
// no video is decoded here. Nothing is loaded; the factory only keeps its user agent.
package com.google.android.exoplayer2.upstream;

import android.content.Context;

/**
 * Keeps the user agent but creates no data sources, unlike ExoPlayer's.
 */
public final class DefaultDataSourceFactory implements DataSource.Factory {
    private final String userAgent;

    public DefaultDataSourceFactory(Context context, String userAgent) {
        this.userAgent = userAgent;
    }
}
