/*
 * Plays a video URI onto this view's own surface through one MediaPlayer whose life follows the
 * surface callbacks. A URI given before the surface exists is only stored; surfaceCreated then
 * starts it, and surfaceDestroyed drops the holder and releases the player. Each open resets or
 * creates the player and prepares it asynchronously, and the prepared listener starts playback
 * when a start was requested. Listeners set through the setters are kept in fields and attached
 * only when openVideo creates a player, so they take effect from the next player built after they
 * are set.
 */
package com.alvenex.zhangjinggao.media;

import common.StringUtils;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * state and targetState hold integer codes: -1 after a failed open, 1 once prepareAsync returned,
 * 2 once prepared, 3 once playing and 5 after release. getCurrentPosition, setLooping and
 * setVolume gate on them.
 */
public class SurfaceVideoView extends SurfaceView implements SurfaceHolder.Callback{

    /**
     * Holds the last URI asked for; start reopens it, which is how playback begins once the
     * surface appears.
     */
    public Uri uri;


    public SurfaceHolder surfaceHolder;
    /**
     * Zeroed at each open and filled by the prepared listener, so it reads 0 until the player is
     * prepared.
     */
    public int duration;
    public int videoHeight;
    public int videoWidth;
    public int state;
    /**
     * Holds the requested outcome; the prepared listener acts only on 2, which start and
     * setVideoPath set.
     */
    public int targetState;
    public MediaPlayer.OnCompletionListener completionListener;
    public MediaPlayer.OnErrorListener errorListener;
    public MediaPlayer.OnInfoListener infoListener;
    /**
     * The player's own prepared listener: reads the duration and size, plays when a start was asked
     * for (targetState 2), then hands on to the user's listener.
     */
    public MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            state = 2;
            duration = mp.getDuration();
            videoWidth = mp.getVideoWidth();
            videoHeight = mp.getVideoHeight();
            if (targetState == 2) {
                mp.start();
                state = 3;
            }
            if (userPreparedListener != null) {
                userPreparedListener.onPrepared(mp);
            }
        }
    };
    public MediaPlayer.OnSeekCompleteListener seekCompleteListener;
    public MediaPlayer.OnVideoSizeChangedListener videoSizeChangedListener;
    public MediaPlayer.OnCompletionListener userCompletionListener;
    public MediaPlayer.OnErrorListener userErrorListener;
    public MediaPlayer.OnInfoListener userInfoListener;
    public MediaPlayer.OnPreparedListener userPreparedListener;
    public MediaPlayer.OnSeekCompleteListener userSeekCompleteListener;
    public MediaPlayer.OnVideoSizeChangedListener userVideoSizeChangedListener;
    public MediaPlayer mediaPlayer;

    public SurfaceVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }


    /**
     * Needs a URI, a surface and a context. Any exception from setup, setDataSource or
     * prepareAsync sets state to -1 and calls the user error listener with MEDIA_ERROR_UNKNOWN and
     * extra 0; nothing is thrown to the caller.
     */
    public void openVideo(Uri videoUri){
        if (videoUri!=null&&surfaceHolder!=null&&getContext()!=null){
            this.uri=videoUri;
            Exception e=null;
            duration=0;
            try {
                // The first open creates the player and attaches the prepared listener and the other
                // user* listener fields. Later opens reuse it, keeping those listeners and the display.
                if (mediaPlayer==null){
                    mediaPlayer=new MediaPlayer();
                    mediaPlayer.setOnPreparedListener(this.preparedListener);
                    mediaPlayer.setOnCompletionListener(userCompletionListener);
                    mediaPlayer.setOnErrorListener(userErrorListener);
                    mediaPlayer.setOnVideoSizeChangedListener(userVideoSizeChangedListener);
                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    mediaPlayer.setOnSeekCompleteListener(userSeekCompleteListener);
                    mediaPlayer.setOnInfoListener(userInfoListener);
                    mediaPlayer.setDisplay(surfaceHolder);
                }else{
                    // reset returns the reused player to its idle state, so setDataSource may be
                    // called on it again.
                    mediaPlayer.reset();
                }
                mediaPlayer.setDataSource(getContext(),videoUri);
                mediaPlayer.prepareAsync();
                state=1;
            }catch (IOException ex){
                e=ex;
            }catch (IllegalArgumentException ex){
                e=ex;
            }catch (Exception ex){
                e=ex;
            }
            if (e!=null){
                state=-1;
                if (userErrorListener!=null){
                    userErrorListener.onError(mediaPlayer,MediaPlayer.MEDIA_ERROR_UNKNOWN,0);
                }
            }
        }else {
            // With no surface yet, the URI is kept for surfaceCreated; a null URI changes nothing.
            if (surfaceHolder==null&&videoUri!=null){
                uri=videoUri;
            }
        }
    }
    /**
     * Restarts rather than resumes: the player is reset, prepared again and played once prepared.
     * With no stored URI or no surface, it only records the request.
     */
    public void start(){
        targetState=2;
        openVideo(this.uri);
    }
    /**
     * Errors from release are ignored, and the player is dropped, so the next open builds a new
     * one with the current listeners.
     */
    public void release(){
        targetState=5;
        state=5;
        if (mediaPlayer!=null){
            try {
                mediaPlayer.release();
            }catch (Exception e){

            }
            this.mediaPlayer=null;
        }
    }
    /**
     * Gives the position in milliseconds only in states 3 and 4; state 5 reports the duration, and
     * every other state, or a missing player, gives 0.
     */
    public int getCurrentPosition(){
        if (mediaPlayer!=null){
            switch (this.state){
                case 3:
                case 4:
                    try {
                        return mediaPlayer.getCurrentPosition();
                    }catch (Exception e){

                    }
                    return 0;
                case 5:
                    return getDuration();
                default:
                    return 0;
            }
        }else{
            return 0;
        }
    }

    public int getDuration() {
        return duration;
    }

    public SurfaceHolder getSurfaceHolder() {
        return surfaceHolder;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Ignored until the player is prepared, with state from 2 to 5, so call it from the prepared
     * listener or later; errors are swallowed.
     */
    public void setLooping(boolean looping) {
        if (mediaPlayer != null) {
            switch (this.state) {
                case 2:
                case 3:
                case 4:
                case 5:
                    try {
                        mediaPlayer.setLooping(looping);
                        return;
                    } catch (Exception e) {
                        return;
                    }
                default:
                    return;
            }
        }
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener onCompletionListener) {
        this.userCompletionListener = onCompletionListener;
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener onErrorListener) {
        this.userErrorListener = onErrorListener;
    }

    public void setOnInfoListener(MediaPlayer.OnInfoListener onInfoListener) {
        this.userInfoListener = onInfoListener;
    }

    public void setOnPlayStateListener(PlayStateListener playStateListener) {
    }


    public void setOnPreparedListener(MediaPlayer.OnPreparedListener onPreparedListener) {
        this.userPreparedListener = onPreparedListener;
    }

    public void setOnSeekCompleteListener(MediaPlayer.OnSeekCompleteListener onSeekCompleteListener) {
        this.userSeekCompleteListener = onSeekCompleteListener;
    }


    public void setOnVideoSizeChangedListener(MediaPlayer.OnVideoSizeChangedListener onVideoSizeChangedListener) {
        this.userVideoSizeChangedListener = onVideoSizeChangedListener;
    }


    /**
     * Requests playback like start, but with a new URI parsed from the path; a path that fails
     * StringUtils.isNotEmpty is ignored.
     */
    public void setVideoPath(String path) {
        if (StringUtils.isNotEmpty(path)) {
            this.targetState = 2;
            openVideo(Uri.parse(path));
        }
    }


    /**
     * Applies the same level to the left and right channels, behind the same state gate as
     * setLooping; failures are ignored.
     */
    public void setVolume(float volume) {
        if (mediaPlayer != null) {
            switch (this.state) {
                case 2:
                case 3:
                case 4:
                case 5:
                    try {
                        mediaPlayer.setVolume(volume, volume);
                    } catch (Exception e) {
                    }
                default:
            }
        }
    }


    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        // Only refreshes the holder; a size change does not restart playback.
        this.surfaceHolder = surfaceHolder;
    }


    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        // Starts only when no holder was stored, which holds on the first creation and again after
        // surfaceDestroyed cleared it; start then plays the stored URI.
        boolean noHolder = this.surfaceHolder == null;
        this.surfaceHolder = surfaceHolder;
        if (noHolder) {
            start();
        }
    }


    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        // The holder is cleared first, so any open made while the surface is gone only stores its
        // URI.
        this.surfaceHolder = null;
        release();
    }

    public interface PlayStateListener {
    }
}
