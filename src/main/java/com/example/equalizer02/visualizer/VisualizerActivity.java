/*
 * Puts a black VisualizerView on screen, attaches it to the shared player's audio session, and
 * draws two layers: a line with a flash paint, then a ring on top. Both paints cycle their hue.
 * The Visualizer is released when the activity is destroyed.
 */
package com.example.equalizer02.visualizer;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;

/**
 * Full-screen visualizer of the session that MainActivity.mediaPlayer is playing.
 */
public class VisualizerActivity extends Activity {
    private VisualizerView mVisualizerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mVisualizerView = new VisualizerView(this, null);
        mVisualizerView.setBackgroundColor(Color.BLACK);
        setContentView(mVisualizerView);

        Paint linePaint = new Paint();
        linePaint.setStrokeWidth(2f);
        linePaint.setAntiAlias(true);
        linePaint.setColor(Color.argb(200, 0, 128, 255));
        // The Paint copy constructor carries over the stroke width and antialiasing, so only the
        // colour differs between the three paints.
        Paint flashPaint = new Paint(linePaint);
        flashPaint.setColor(Color.WHITE);
        Paint circlePaint = new Paint(linePaint);
        circlePaint.setColor(Color.argb(255, 222, 92, 143));

        // Linking before the renderers are added is harmless: onDraw draws nothing until the first
        // waveform arrives.
        mVisualizerView.link();
        mVisualizerView.addRenderer(new LineRenderer(linePaint, flashPaint, true));
        mVisualizerView.addRenderer(new CircleRenderer(circlePaint, true));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the audio effect held by the view; without this it would stay attached to the
        // player's session.
        mVisualizerView.release();
    }
}
