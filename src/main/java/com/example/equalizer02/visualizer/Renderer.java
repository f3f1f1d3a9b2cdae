package com.example.equalizer02.visualizer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Draws one frame of captured audio into the rectangle of a VisualizerView.
 */
public abstract class Renderer {
    protected boolean cycleColor;

    protected Renderer(boolean cycleColor) {
        this.cycleColor = cycleColor;
    }

    /**
     * audioData holds the latest waveform capture (unsigned 8-bit samples), fftData the latest FFT
     * capture, which may still be null.
     */
    public abstract void render(Canvas canvas, AudioData audioData, FFTData fftData, Rect rect);

    /**
     * When cycleColor is set, each frame turns the paint's hue a little further, keeping its alpha.
     */
    protected void cycle(Paint paint) {
        if (cycleColor) {
            float[] hsv = new float[3];
            Color.colorToHSV(paint.getColor(), hsv);
            hsv[0] = (hsv[0] + 3) % 360;
            paint.setColor(Color.HSVToColor(Color.alpha(paint.getColor()), hsv));
        }
    }

    /**
     * A sample's signed amplitude from -1 to 1; the capture stores 128 for silence.
     */
    protected static float amplitude(byte sample) {
        return ((sample & 0xff) - 128) / 128f;
    }
}
