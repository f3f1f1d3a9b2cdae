/*
 * Launches the main screen once over the fixture music library and checks what it builds on start.
 * That covers the preset spinner with "Custom" ahead of ten presets and the default "Normal"
 * preset on the band labels. It also covers the dials at zero, the volume label taken from the
 * music stream and the loaded song list. The permission request, one analytics hit and a loaded
 * interstitial ad are checked as well.
 */
package com.example.equalizer02;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.media.AudioManager;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import java.io.File;
import java.util.List;
import device.MediaStoreProvider;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Reads a TextView's text by id as a plain string.
     */
    private static String text(MainActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void startShowsSongsPresetsBandsAndDials() throws Exception {
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        // Set before launch so that the volume label has a known value, 10, to compare.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 10, 0);
        // The media store must be filled before the screen queries it during creation.
        MediaStoreProvider.load(RuntimeEnvironment.getApplication(), new File("stubs/device/library.txt"));
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the work the screen posted to the main looper, so labels and the song list are
        // filled before the assertions.
        ShadowLooper.idleMainLooper();
        Spinner spinner = (Spinner) a.findViewById(R.id.spinner_equalizer);
        // Eleven items: "Custom" at position 0 and ten presets at 1 to 10.
        assertEquals(11, spinner.getCount());
        assertEquals("Custom", spinner.getItemAtPosition(0));
        assertEquals("Normal", spinner.getItemAtPosition(1));
        assertEquals("Rock", spinner.getItemAtPosition(10));
        // "Normal" is selected at start: +300 mB on the outer bands
        assertEquals("3", text(a, R.id.tv1));
        assertEquals("0", text(a, R.id.tv3));
        assertEquals("3", text(a, R.id.tv5));
        assertEquals("0", text(a, R.id.tvBass));
        assertEquals("0", text(a, R.id.tvStereo));
        assertEquals("10", text(a, R.id.tvVolume));
        // musicArrayList is static and is shared with the other screens; five is the fixture's
        // song count.
        assertEquals(5, MainActivity.musicArrayList.size());
        assertEquals("Blue Hour", MainActivity.musicArrayList.get(0).getTitle());
        // All four permissions are asked for in one request with code 201, in this order.
        assertEquals(201, shadowOf(a).getLastRequestedPermission().requestCode);
        assertEquals(List.of(Manifest.permission.MODIFY_AUDIO_SETTINGS, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WAKE_LOCK),
                List.of(shadowOf(a).getLastRequestedPermission().requestedPermissions));
        assertEquals(1, ((MyApplication) a.getApplication()).getDefaultTracker().getHits().size());
        assertTrue(a.mInterstitialAd.isLoaded());
    }
}
