/*
 * Stand-in for the device's audio capture behind android.media.audiofx.Visualizer: a capture
 * size range of 128..1024 and, while enabled, captures handed to the listener at its rate. The
 * waveform is a tone whose loudness follows the shared MediaPlayer, silence (128) while it does
 * not play, and the FFT is computed from it.
 */
package device;

import android.media.audiofx.Visualizer;
import android.os.Handler;
import android.os.Looper;
import com.example.equalizer02.MainActivity;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowVisualizer;

@Implements(Visualizer.class)
public class DeviceVisualizer extends ShadowVisualizer {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int periodMs = 100;
    private boolean running;

    private final Runnable capture = new Runnable() {
        @Override
        public void run() {
            if (running) {
                triggerDataCapture();
                handler.postDelayed(this, periodMs);
            }
        }
    };

    public DeviceVisualizer() {
        setSource(new VisualizerSource() {
            @Override
            public int getSamplingRate() {
                // The rate is fixed at 44.1 kHz, given in milliHertz as Visualizer.getSamplingRate
                // reports it.
                return 44100000;
            }

            @Override
            public int getWaveForm(byte[] waveform) {
                boolean playing = MainActivity.mediaPlayer.isPlaying();
                int position = playing ? MainActivity.mediaPlayer.getCurrentPosition() : 0;
                for (int i = 0; i < waveform.length; i++) {
                    double level = playing ? 0.3 + 0.5 * Math.abs(Math.sin(position / 700.0)) : 0;
                    // Six cycles span the buffer whatever its size, so the tone always lands in
                    // FFT bin 6, at no more than 0.8 of full scale.
                    waveform[i] = (byte) (128 + 127 * level * Math.sin(2 * Math.PI * i * 6 / waveform.length + position));
                }
                return Visualizer.SUCCESS;
            }

            @Override
            public int getFft(byte[] fft) {
                // the capture's FFT format: Re(0), Re(n/2), then Re(k), Im(k) for k = 1 .. n/2-1
                int n = fft.length;
                byte[] wave = new byte[n];
                getWaveForm(wave);
                for (int k = 0; k <= n / 2; k++) {
                    double re = 0;
                    double im = 0;
                    for (int i = 0; i < n; i++) {
                        double sample = (wave[i] & 0xff) - 128;
                        re += sample * Math.cos(2 * Math.PI * k * i / n);
                        im -= sample * Math.sin(2 * Math.PI * k * i / n);
                    }
                    // scaled so that a full-scale tone reads 127 in its bin
                    byte r = (byte) Math.max(-128, Math.min(127, Math.round(re * 2 / n)));
                    byte m = (byte) Math.max(-128, Math.min(127, Math.round(im * 2 / n)));
                    if (k == 0) {
                        fft[0] = r;
                    } else if (k == n / 2) {
                        fft[1] = r;
                    } else {
                        fft[2 * k] = r;
                        fft[2 * k + 1] = m;
                    }
                }
                return Visualizer.SUCCESS;
            }
        });
    }

    @Implementation
    protected static int[] getCaptureSizeRange() {
        return new int[] {128, 1024};
    }

    @Implementation
    protected static int getMaxCaptureRate() {
        return 20000;
    }

    @Implementation
    @Override
    protected int setDataCaptureListener(Visualizer.OnDataCaptureListener listener, int rate,
            boolean waveform, boolean fft) {
        // rate is in milliHertz
        periodMs = rate > 0 ? (int) (1000000L / rate) : 100;
        return super.setDataCaptureListener(listener, rate, waveform, fft);
    }

    @Implementation
    @Override
    protected int native_setEnabled(boolean enabled) {
        int result = super.native_setEnabled(enabled);
        running = enabled;
        handler.removeCallbacks(capture);
        if (enabled) {
            handler.postDelayed(capture, periodMs);
        }
        return result;
    }

    @Implementation
    @Override
    protected void native_release() {
        running = false;
        handler.removeCallbacks(capture);
        super.native_release();
    }
}
