/*
 * Maps each waveform sample to a point on a circle at its share of the full turn. The point's
 * distance from the centre grows with the sample's amplitude. Consecutive points are joined by
 * line segments, the last back to the first, closing the ring. Colour cycling runs once per frame,
 * before drawing.
 */
package com.example.equalizer02.visualizer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Draws the waveform bent into a ring around the centre of the view: each sample pushes the
 * ring outwards or inwards.
 */
public class CircleRenderer extends Renderer {
    private Paint paint;

    public CircleRenderer(Paint paint, boolean cycleColor) {
        super(cycleColor);
        this.paint = paint;
    }

    @Override
    public void render(Canvas canvas, AudioData audioData, FFTData fftData, Rect rect) {
        cycle(paint);
        byte[] bytes = audioData.bytes;
        // A quarter of the smaller side. With amplitude between -1 and 1 the radius ranges from 0
        // to twice this, so the ring stays within half the smaller side.
        float radius = Math.min(rect.width(), rect.height()) / 4f;
        // Four floats per segment: start x, y and end x, y, one segment per sample.
        float[] points = new float[bytes.length * 4];
        for (int i = 0; i < bytes.length; i++) {
            // The modulo makes the last segment end at sample 0, closing the ring. Example: with
            // 1024 samples, i = 1023 gives next = 0.
            int next = (i + 1) % bytes.length;
            setPoint(points, i * 4, rect, radius, i, bytes.length, bytes[i]);
            setPoint(points, i * 4 + 2, rect, radius, next, bytes.length, bytes[next]);
        }
        canvas.drawLines(points, paint);
    }

    private static void setPoint(float[] points, int at, Rect rect, float radius, int i, int n, byte sample) {
        double angle = 2 * Math.PI * i / n;
        float r = radius * (1 + amplitude(sample));
        points[at] = rect.exactCenterX() + (float) (r * Math.cos(angle));
        points[at + 1] = rect.exactCenterY() + (float) (r * Math.sin(angle));
    }
}
