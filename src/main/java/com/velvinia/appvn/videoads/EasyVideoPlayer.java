/*
 * Wraps a VideoView with a centered spinner and turns taps and media player events into callback
 * calls. setSource() shows the spinner and loads the URI, and onPrepared() hides it, hooks up
 * buffering updates and starts playback. onError() sets an error flag that makes the next tap
 * replay the source instead of toggling pause. The tap handler and the media callbacks share
 * mSource and mError, and reset() clears both.
 */
package com.velvinia.appvn.videoads;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.VideoView;

/**
 * An inline player (the trailer on the detail page): a VideoView that starts as soon as its source is prepared, a
 * spinner while preparing, and a tap that pauses or resumes (or retries after an error). Events go to the callback.
 */
public class EasyVideoPlayer extends FrameLayout implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnBufferingUpdateListener {

    private final VideoView mVideoView;
    private final ProgressBar mProgress;
    private EasyVideoCallback mCallback;
    private Uri mSource;
    /**
     * True only between onError() and the next setSource() or reset().
     */
    private boolean mError;

    public EasyVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        mVideoView = new VideoView(context);
        mVideoView.setOnPreparedListener(this);
        mVideoView.setOnCompletionListener(this);
        mVideoView.setOnErrorListener(this);
        addView(mVideoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        mProgress = new ProgressBar(context);
        mProgress.setVisibility(GONE);
        addView(mProgress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap before any source is set, or after reset(), does nothing.
                if (mSource == null) {
                    return;
                }
                // After an error the host is told first, then the same URI is loaded again, which
                // shows the spinner and reports onPreparing.
                if (mError) {
                    if (mCallback != null) {
                        mCallback.onRetry(EasyVideoPlayer.this, mSource);
                    }
                    setSource(mSource);
                } else if (mVideoView.isPlaying()) {
                    pause();
                } else {
                    start();
                }
            }
        });
    }

    public void setCallback(EasyVideoCallback callback) {
        mCallback = callback;
    }

    /** Prepares the source; it plays once prepared. */
    public void setSource(Uri source) {
        mSource = source;
        mError = false;
        mProgress.setVisibility(VISIBLE);
        mVideoView.setVideoURI(source);
        if (mCallback != null) {
            mCallback.onPreparing(this);
        }
    }

    public void start() {
        mVideoView.start();
        if (mCallback != null) {
            mCallback.onStarted(this);
        }
    }

    public void pause() {
        // Pausing when not playing does nothing, so onPaused is reported only for a real pause,
        // while start() reports onStarted on every call.
        if (mVideoView.isPlaying()) {
            mVideoView.pause();
            if (mCallback != null) {
                mCallback.onPaused(this);
            }
        }
    }

    /** Stops and forgets the source. */
    public void reset() {
        mVideoView.stopPlayback();
        mSource = null;
        mError = false;
        mProgress.setVisibility(GONE);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mProgress.setVisibility(GONE);
        // The buffering listener is attached to the MediaPlayer here because the player only
        // exists once prepared and VideoView has no setter for it.
        mp.setOnBufferingUpdateListener(this);
        if (mCallback != null) {
            mCallback.onPrepared(this);
        }
        // onPrepared is reported before start(), so the host sees onPrepared and then onStarted.
        start();
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        if (mCallback != null) {
            mCallback.onBuffering(percent);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (mCallback != null) {
            mCallback.onCompletion(this);
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        mError = true;
        mProgress.setVisibility(GONE);
        if (mCallback != null) {
            mCallback.onError(this, new Exception("Cannot play " + mSource + " (" + what + ", " + extra + ")"));
        }
        // Returning true marks the error as handled, so the VideoView shows no error dialog of its
        // own and does not also report completion.
        return true;
    }
}
