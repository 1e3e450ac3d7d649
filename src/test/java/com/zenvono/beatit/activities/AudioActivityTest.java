/*
 * Tests the audio screen against a temporary storage folder named through the beatit.storage.dir
 * system property, with Robolectric's media player shadow providing playback. The play button's
 * drawable shows the state: ic_pause while playing and ic_play_circle otherwise. The share button
 * starts a chooser whose inner intent carries the file's URI as plain text.
 */
package com.zenvono.beatit.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;

import com.zenvono.beatit.AppHost;
import com.zenvono.beatit.R;
import com.zenvono.beatit.ViewIds;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

/** The audio screen plays the stored file named by its extra, and shares it. */
@RunWith(RobolectricTestRunner.class)
public class AudioActivityTest {
    @Rule
    public TemporaryFolder storage = new TemporaryFolder();

    @Before
    public void useStorageFolder() {
        // Set before each test so the activity looks up the named file under this test's own
        // temporary folder.
        System.setProperty("beatit.storage.dir", storage.getRoot().getPath());
    }

    /**
     * The extra key comes from AudioActivity's companion. setup runs create, start and resume, and
     * the idle then lets posted work finish.
     */
    private static ActivityController<AudioActivity> open(String fileName) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AudioActivity.class)
                .putExtra(AudioActivity.Companion.getUrl(), fileName);
        ActivityController<AudioActivity> controller = Robolectric.buildActivity(AudioActivity.class, intent).setup();
        AppHost.idle();
        return controller;
    }

    /**
     * Returns the resource id the play icon was last set from, read after the tap.
     */
    private static int tapPlay(AudioActivity audio) {
        audio.findViewById(ViewIds.ivPlay).performClick();
        return shadowOf(((ImageView) audio.findViewById(ViewIds.ivPlay)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void playsPausesAndSharesTheStoredFile() throws Exception {
        File file = storage.newFile("3.mp3");
        // Three bytes are enough, since the duration comes from the media info registered next and
        // not from the content.
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        Uri uri = Uri.fromFile(file);
        // Registers a 1000 ms track with no preparation delay for the data source this file URI
        // gives, so playback starts at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), uri), new ShadowMediaPlayer.MediaInfo(1000, 0));
        ActivityController<AudioActivity> controller = open("3.mp3");
        AudioActivity audio = controller.get();

        assertEquals(R.drawable.ic_pause, tapPlay(audio));
        // The 1-second track plays to its end: the icon goes back to play.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(R.drawable.ic_play_circle, shadowOf(((ImageView) audio.findViewById(ViewIds.ivPlay)).getDrawable()).getCreatedFromResId());
        // A tap after the track ended starts playback again.
        assertEquals(R.drawable.ic_pause, tapPlay(audio));
        assertTrue(audio.getPlayer().isPlaying());
        assertEquals(R.drawable.ic_play_circle, tapPlay(audio));
        assertFalse(audio.getPlayer().isPlaying());
        assertEquals(R.drawable.ic_pause, tapPlay(audio));
        // Pausing the activity stops playback and resets the icon to play.
        controller.pause();
        assertFalse(audio.getPlayer().isPlaying());
        assertEquals(R.drawable.ic_play_circle, shadowOf(((ImageView) audio.findViewById(ViewIds.ivPlay)).getDrawable()).getCreatedFromResId());

        audio.findViewById(ViewIds.btnShare).performClick();
        Intent chooser = AppHost.nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent shared = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", shared.getType());
        // The shared text is the file URI string, not the file's bytes.
        assertEquals(uri.toString(), shared.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void nothingPlaysWithoutTheFile() {
        // No file was created, so the tap leaves the play icon and no player exists.
        AudioActivity audio = open("missing.mp3").get();
        assertEquals(R.drawable.ic_play_circle, tapPlay(audio));
        assertNull(audio.getPlayer());
        // With no address there is nothing to share.
        audio.findViewById(ViewIds.btnShare).performClick();
        assertNull(AppHost.nextStarted());
    }
}
