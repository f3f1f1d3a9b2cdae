package com.example.equalizer02.visualizer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Draws the waveform as a line across the middle of the view. While the FFT shows a loud frame
 * (its strongest bin over half of full scale), the line is drawn again in flashPaint, amplified.
 */
public class LineRenderer extends Renderer {
    private Paint paint;
    private Paint flashPaint;

    public LineRenderer(Paint paint, Paint flashPaint, boolean cycleColor) {
        super(cycleColor);
        this.paint = paint;
        this.flashPaint = flashPaint;
    }

    @Override
    public void render(Canvas canvas, AudioData audioData, FFTData fftData, Rect rect) {
        cycle(paint);
        drawLine(canvas, audioData.bytes, rect, paint, 1f);
        if (fftData != null && loudness(fftData.bytes) > 0.5f) {
            drawLine(canvas, audioData.bytes, rect, flashPaint, 1.5f);
        }
    }

    private void drawLine(Canvas canvas, byte[] bytes, Rect rect, Paint p, float gain) {
        float[] points = new float[(bytes.length - 1) * 4];
        float half = rect.height() / 2f;
        for (int i = 0; i < bytes.length - 1; i++) {
            points[i * 4] = rect.width() * i / (float) (bytes.length - 1);
            points[i * 4 + 1] = half - amplitude(bytes[i]) * half * gain;
            points[i * 4 + 2] = rect.width() * (i + 1) / (float) (bytes.length - 1);
            points[i * 4 + 3] = half - amplitude(bytes[i + 1]) * half * gain;
        }
        canvas.drawLines(points, p);
    }

    /**
     * Magnitude of the strongest FFT bin, 0 to about 1. Bytes 2 and up hold real and imaginary
     * pairs.
     */
    private static float loudness(byte[] fft) {
        float peak = 0;
        for (int i = 2; i + 1 < fft.length; i += 2) {
            peak = Math.max(peak, (float) Math.hypot(fft[i], fft[i + 1]) / 128f);
        }
        return peak;
    }
}
