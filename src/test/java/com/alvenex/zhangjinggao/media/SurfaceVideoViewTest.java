/*
 * Checks that the video view plays a path under Robolectric. The shadow media player is told the
 * file's length, and the view gets a prepared listener and a path. Only after the surface
 * callbacks report creation and the main looper runs does the player prepare, call the listener
 * and start. From then on the shadow player's position follows the looper's clock.
 */
package com.alvenex.zhangjinggao.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.SurfaceHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The video view plays a path on its surface for its caller. */
@RunWith(RobolectricTestRunner.class)
public class SurfaceVideoViewTest {

    @Test
    public void playsThePathOnceItsSurfaceIsThereAndTellsTheCaller() {
        Context context = RuntimeEnvironment.getApplication();
        String path = "/storage/emulated/0/Movies/1.mp4";
        // the device's player knows the video: 5 s long
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, Uri.parse(path)), new ShadowMediaPlayer.MediaInfo(5000, 0));
        SurfaceVideoView view = new SurfaceVideoView(context, null);
        List<MediaPlayer> prepared = new ArrayList<>();
        view.setOnPreparedListener(prepared::add);
        view.setVideoPath(path);
        // the view's surface is created
        for (SurfaceHolder.Callback callback : new ArrayList<>(shadowOf(view).getFakeSurfaceHolder().getCallbacks())) {
            callback.surfaceCreated(view.getHolder());
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, prepared.size());
        // The listener must get the view's own player, and exactly once.
        assertSame(view.mediaPlayer, prepared.get(0));
        assertEquals(5000, view.getDuration());
        assertTrue(view.mediaPlayer.isPlaying());
        // Two seconds of looper time move a playing shadow player from 0 to 2000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(2000, view.getCurrentPosition());
        view.setLooping(true);
        assertTrue(view.mediaPlayer.isLooping());
    }
}
