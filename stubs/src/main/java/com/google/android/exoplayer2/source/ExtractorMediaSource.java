// Stand-in for ExoPlayer 2 (old API): the app uses the 2.x classes that later releases removed, and
// no video is decoded here. The source only keeps its URI; nothing is read from it.
package com.google.android.exoplayer2.source;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.upstream.DataSource;

/**
 * Keeps only the URI; ExoPlayer's source loads media with the given factories.
 */
public final class ExtractorMediaSource implements MediaSource {

    public interface EventListener {
    }

    private final Uri uri;

    public ExtractorMediaSource(Uri uri, DataSource.Factory dataSourceFactory,
            ExtractorsFactory extractorsFactory, Handler eventHandler, EventListener eventListener) {
        this.uri = uri;
    }

    /** Test hook (not part of the real API): the URI this source was made for. */
    public Uri getUri() {
        return uri;
    }
}
