package com.velvinia.appvn.videoads;

import android.net.Uri;

/**
 * What an {@link EasyVideoPlayer} tells its host while it plays a source.
 */
public interface EasyVideoCallback {

    void onStarted(EasyVideoPlayer player);

    void onPaused(EasyVideoPlayer player);

    void onPreparing(EasyVideoPlayer player);

    void onPrepared(EasyVideoPlayer player);

    void onBuffering(int percent);

    void onError(EasyVideoPlayer player, Exception e);

    void onCompletion(EasyVideoPlayer player);

    /** The user tapped the player after an error: the source is played again. */
    void onRetry(EasyVideoPlayer player, Uri source);

    /** The user submitted the source; this player shows no submit button, so it never calls it. */
    void onSubmit(EasyVideoPlayer player, Uri source);
}
