/*
 * Checks the waveform on the main screen, the spectrum screen and a bare VisualizerView by drawing
 * each into a transparent bitmap. It then counts the pixels the view painted there. Any painted
 * pixel counts as a drawing, and none counts as empty. Native graphics mode makes those pixels
 * real.
 */
package com.example.equalizer02.visualizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.example.equalizer02.DeviceTest;
import com.example.equalizer02.MainActivity;
import com.example.equalizer02.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VisualizerTest extends DeviceTest {
    private static final String SONG = "Alpha|Ann|One|Pop|60000";

    /** How many pixels the view paints over a transparent background. */
    private static int painted(View view) {
        // The bitmap starts fully transparent, so any pixel with nonzero alpha was drawn by the
        // view; a view with zero width or height would make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        int count = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                if (Color.alpha(bitmap.getPixel(x, y)) != 0) {
                    count++;
                }
            }
        }
        return count;
    }

    @Test
    public void mainScreenDrawsThePlayingWaveformAndStopsOnPause() throws Exception {
        boot(SONG);
        View view = screen().findViewById(R.id.visualizer_view);
        // Half a second of playback lets a capture reach the view.
        steps("btnPlay", "listMusic:0", "wait:0.5");
        assertTrue(painted(view) > 0);
        // Within half a second of the pause, the view draws nothing.
        steps("btnPlay", "wait:0.5");
        assertEquals(0, painted(view));
    }

    @Test
    public void spectrumOpensOnlyWhileMusicPlays() throws Exception {
        boot(SONG);
        // With nothing playing, the spectrum button stays on the main screen and only toasts.
        steps("btnSpectrum");
        assertTrue(screen() instanceof MainActivity);
        assertEquals(string(R.string.need_play_fisrt), toast());
        steps("btnPlay", "listMusic:0", "btnSpectrum", "wait:0.5");
        assertTrue(screen() instanceof VisualizerActivity);
        assertTrue(painted(screen().getWindow().getDecorView()) > 0);
    }

    @Test
    public void renderersDrawNothingBeforeACaptureAndDrawAfterOne() throws Exception {
        boot(SONG);
        VisualizerView view = new VisualizerView(RuntimeEnvironment.getApplication(), null);
        // The view is in no window, so it is laid out by hand at 120 by 80 to give it a size to
        // draw into.
        view.layout(0, 0, 120, 80);
        view.addRenderer(new LineRenderer(new Paint(), new Paint(), false));
        view.addRenderer(new CircleRenderer(new Paint(), true));
        assertEquals(0, painted(view));
        // Linking starts the captures; 0.2 seconds lets one reach both renderers, and release ends
        // the link afterwards.
        view.link();
        steps("wait:0.2");
        assertTrue(painted(view) > 0);
        view.release();
    }
}
