/*
 * Owns a Visualizer on the player's audio session. Each waveform or FFT capture replaces the
 * stored frame and asks for a redraw. onDraw gives the latest pair to every renderer in the order
 * they were added, so later renderers paint over earlier ones. link must be called before anything
 * arrives, and release frees the effect and lets link be called again.
 */
package com.example.equalizer02.visualizer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.audiofx.Visualizer;
import android.util.AttributeSet;
import android.view.View;

import com.example.equalizer02.MainActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Captures the shared MediaPlayer's output through a Visualizer and hands each capture to its
 * renderers. Nothing is drawn before the first waveform capture.
 */
public class VisualizerView extends View {
    private Visualizer mVisualizer;
    private AudioData mAudioData;
    private FFTData mFFTData;
    private Rect mRect = new Rect();
    private List<Renderer> mRenderers = new ArrayList<>();

    public VisualizerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Attaches a new Visualizer to the player's current audio session, replacing any earlier one.
     */
    public void link() {
        // Freeing any earlier Visualizer first means relinking never leaves two effects on the
        // session.
        release();
        mVisualizer = new Visualizer(MainActivity.mediaPlayer.getAudioSessionId());
        // Index 1 of the range is the largest capture size the device allows, which gives the most
        // samples per frame.
        mVisualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[1]);
        // Captures arrive on a thread other than the UI thread. Each callback only swaps in a new
        // data object and calls invalidate, leaving drawing to onDraw.
        mVisualizer.setDataCaptureListener(new Visualizer.OnDataCaptureListener() {
            @Override
            public void onWaveFormDataCapture(Visualizer visualizer, byte[] bytes, int samplingRate) {
                mAudioData = new AudioData(bytes);
                invalidate();
            }

            @Override
            public void onFftDataCapture(Visualizer visualizer, byte[] bytes, int samplingRate) {
                mFFTData = new FFTData(bytes);
                invalidate();
            }
        }, Visualizer.getMaxCaptureRate() / 2, true, true);
        // The capture size must be set while the Visualizer is disabled, so enabling comes after
        // the whole setup.
        mVisualizer.setEnabled(true);
    }

    public void addRenderer(Renderer renderer) {
        if (renderer != null) {
            mRenderers.add(renderer);
        }
    }

    public void clearRenderers() {
        mRenderers.clear();
    }

    public void release() {
        if (mVisualizer != null) {
            mVisualizer.release();
            mVisualizer = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Renderers get the current size each frame, so a resize takes effect on the next draw.
        mRect.set(0, 0, getWidth(), getHeight());
        // The FFT frame may still be null here; renderers receive it as it is.
        if (mAudioData != null) {
            for (Renderer renderer : mRenderers) {
                renderer.render(canvas, mAudioData, mFFTData, mRect);
            }
        }
    }
}
