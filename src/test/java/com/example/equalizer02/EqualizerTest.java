/*
 * Checks that the main screen's equalizer controls reach the audio effects: the band sliders, the
 * preset spinner, the on/off switch, the bass and virtualizer dials and the volume dial. Each test
 * boots with one one-minute song through the shared DeviceTest base and plays scripted steps on
 * the current screen. It then compares the effect objects the screen holds with the labels and
 * ring images it shows. Effects are read by reflection at each assertion rather than kept, because
 * choosing a new song hands the screen new effect objects, as the switch test shows.
 */
package com.example.equalizer02;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.media.AudioManager;
import android.media.audiofx.AudioEffect;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.Virtualizer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

public class EqualizerTest extends DeviceTest {
    /**
     * The last field is the track length in milliseconds, so this song runs long enough that no
     * test here reaches its end.
     */
    private static final String SONG = "Alpha|Ann|One|Pop|60000";

    /** The screen's current effect object of that field: the one its controls drive. */
    private <T extends AudioEffect> T effect(String field) {
        // The type argument is unchecked: if it does not match the field's object, a
        // ClassCastException appears where the caller uses the result, not here.
        return ReflectionHelpers.getField(screen(), field);
    }

    /**
     * Joins the five band labels in band order with single spaces, so a whole preset can be
     * checked as one string such as "5 3 -1 3 5".
     */
    private String labels() {
        return text(R.id.tv1) + " " + text(R.id.tv2) + " " + text(R.id.tv3) + " " + text(R.id.tv4) + " " + text(R.id.tv5);
    }

    @Test
    public void bandSliderSetsItsBandAndLabel() throws Exception {
        boot(SONG);
        // Slider progress sits 1500 above the band level in millibels: 2100 - 1500 = 600 for band
        // 0, and the label shows whole decibels, 600 / 100 = 6.
        steps("seekBar_one=2100");
        assertEquals(600, this.<Equalizer>effect("mEqualizer").getBandLevel((short) 0));
        assertEquals("6", text(R.id.tv1));
    }

    @Test
    public void sliderLabelTruncatesTowardZero() throws Exception {
        boot(SONG);
        // 1450 - 1500 = -50 mB; the label divides by 100, and -50 / 100 truncates to 0, not -1.
        steps("seekBar_two=1450");
        assertEquals(-50, this.<Equalizer>effect("mEqualizer").getBandLevel((short) 1));
        assertEquals("0", text(R.id.tv2));
        // 1350 - 1500 = -150 mB, which truncates to -1.
        steps("seekBar_two=1350");
        assertEquals("-1", text(R.id.tv2));
    }

    @Test
    public void presetMovesSlidersAndLabelsAndCustomLeavesThem() throws Exception {
        boot(SONG);
        // Item 10 is "Rock" (see MainActivityTest); it sets band 0 to 500 mB and moves all five
        // labels.
        steps("spinner_equalizer:10");
        assertEquals("5 3 -1 3 5", labels());
        assertEquals(500, this.<Equalizer>effect("mEqualizer").getBandLevel((short) 0));
        // Item 0, "Custom", applies nothing, so the Rock values stay on the sliders and labels.
        steps("spinner_equalizer:0");
        assertEquals("5 3 -1 3 5", labels());
        // "Normal" raises only the two outer bands.
        steps("spinner_equalizer:1");
        assertEquals("3 0 0 0 3", labels());
    }

    @Test
    public void switchTurnsAllThreeEffectsOffAndOn() throws Exception {
        boot(SONG);
        steps("btnOn");
        assertFalse(this.<Equalizer>effect("mEqualizer").getEnabled());
        assertFalse(this.<BassBoost>effect("bassBoost").getEnabled());
        assertFalse(this.<Virtualizer>effect("virtualizer").getEnabled());
        assertTrue(shows(R.id.btnOn, R.drawable.ic_toggle_switch_1));
        assertEquals(string(R.string.equalizer_off), toast());
        // Turning the switch off also shows the interstitial ad, once.
        assertEquals(1, ((MainActivity) screen()).mInterstitialAd.getShownCount());
        steps("btnOn");
        assertTrue(this.<Equalizer>effect("mEqualizer").getEnabled());
        assertTrue(this.<BassBoost>effect("bassBoost").getEnabled());
        assertTrue(this.<Virtualizer>effect("virtualizer").getEnabled());
        assertTrue(shows(R.id.btnOn, R.drawable.ic_toggle_switch));
        assertEquals(string(R.string.equalizer_on), toast());
        // a new song's equalizer takes the sliders and the switch
        steps("seekBar_one=2100", "btnOn", "btnPlay", "listMusic:0");
        assertEquals(600, this.<Equalizer>effect("mEqualizer").getBandLevel((short) 0));
        assertFalse(this.<Equalizer>effect("mEqualizer").getEnabled());
    }

    @Test
    public void bassAndVirtualizerDialsSetStrengthLabelAndRing() throws Exception {
        boot(SONG);
        // A 90-degree turn is a third of the dial's 270-degree sweep: 1000 * 90 / 270 = 333 after
        // truncation, for both dials alike.
        steps("btnBass@90>0", "btnVisualizer@90>0");
        assertEquals(333, this.<BassBoost>effect("bassBoost").getRoundedStrength());
        assertEquals("333", text(R.id.tvBass));
        assertTrue(shows(R.id.iv_cb_progress_bg, R.drawable.cb_progress_bg_5));
        assertEquals(333, this.<Virtualizer>effect("virtualizer").getRoundedStrength());
        assertEquals("333", text(R.id.tvStereo));
        assertTrue(shows(R.id.iv_cb_progress_bg_1, R.drawable.cb_progress_bg_5));
    }

    @Test
    public void dialFollowsTheFingerAcrossTheWrapBothWays() throws Exception {
        boot(SONG);
        // Going from 90 to -60 degrees is a 150-degree turn: 1000 * 150 / 270 = 555.
        steps("btnBass@90>-60");
        assertEquals("555", text(R.id.tvBass));
        // Turning back 90 degrees removes 333: 555 - 333 = 222.
        steps("btnBass@-60>30");
        assertEquals("222", text(R.id.tvBass));
    }

    @Test
    public void dialStopsAtBothEnds() throws Exception {
        boot(SONG);
        // A 360-degree turn is more than the 270-degree sweep, so strength stops at 1000 and the
        // ring shows its last image, 13.
        steps("btnBass@90>-270");
        assertEquals("1000", text(R.id.tvBass));
        assertTrue(shows(R.id.iv_cb_progress_bg, R.drawable.cb_progress_bg_13));
        // Turning all the way back stops at 0, with ring image 0.
        steps("btnBass@-90>270");
        assertEquals("0", text(R.id.tvBass));
        assertTrue(shows(R.id.iv_cb_progress_bg, R.drawable.cb_progress_bg_0));
    }

    @Test
    public void ringImageStepsWithTheDial() throws Exception {
        boot(SONG);
        // A 5-degree turn (strength 18) stays on image 0, one more degree (6 in all, strength 22)
        // moves to image 1, and 180 degrees in all (666) shows image 9.
        steps("btnVisualizer@90>85");
        assertTrue(shows(R.id.iv_cb_progress_bg_1, R.drawable.cb_progress_bg_0));
        steps("btnVisualizer@85>84");
        assertTrue(shows(R.id.iv_cb_progress_bg_1, R.drawable.cb_progress_bg_1));
        steps("btnVisualizer@84>-90");
        assertTrue(shows(R.id.iv_cb_progress_bg_1, R.drawable.cb_progress_bg_9));
    }

    @Test
    public void volumeDialSetsMusicVolumeAndKeysTurnIt() throws Exception {
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        boot(SONG);
        // As with the bass dial, a third of the sweep sets the music stream to 5.
        steps("btnVolumn@90>0");
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals("5", text(R.id.tvVolume));
        // The volume key is pressed while a song plays, and the label and the ring both follow the
        // stream's new level, 6.
        steps("btnPlay", "listMusic:0", "key:VOLUME_UP");
        assertEquals("6", text(R.id.tvVolume));
        assertTrue(shows(R.id.iv_cb_v_progress_bg, R.drawable.cb_progress_bg_6));
    }
}
