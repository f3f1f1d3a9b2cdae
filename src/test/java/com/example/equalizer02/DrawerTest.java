/*
 * Checks the navigation drawer's actions from a user's side. Picking a theme must show it, save it
 * and pass it on; a language choice must restart the screen, keep the player's state and change
 * later messages. Share, rate and more apps must open the right intents, with a web fallback and a
 * toast when offline. Each test boots with a small song library and drives the app by named steps.
 * It then asserts on the screen, saved preferences, toasts or the intents the device recorded.
 */
package com.example.equalizer02;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.widget.GridView;

import com.example.equalizer02.utils.ChangeTheme;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Locale;

public class DrawerTest extends DeviceTest {
    /**
     * Fields in the order boot expects: title, artist, album, genre and length in ms.
     */
    private static final String SONG = "Alpha|Ann|One|Pop|60000";
    private static final String STORE = "https://play.google.com/store/apps/details?id=com.example.equalizer02";
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Some tests change the default locale; restoring it keeps the next test in English.
     */
    @After
    public void englishAgain() {
        Locale.setDefault(Locale.US);
    }

    /**
     * Opens the language dialog and returns the row that is checked.
     */
    private int checkedLanguage() throws Exception {
        steps("nav_language");
        return ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getCheckedItemPosition();
    }

    /**
     * The last intent the device recorded as opened.
     */
    private Intent lastOpened() {
        return device.opened.get(device.opened.size() - 1);
    }

    @Test
    public void pickedThemeIsAppliedSavedAndHandedToTheSongList() throws Exception {
        boot(SONG);
        steps("nav_setting");
        assertTrue(screen() instanceof ChangeTheme);
        // The theme screen offers nine backgrounds; picking cell 3 must give bg_3.
        assertEquals(9, ((GridView) screen().findViewById(R.id.gridView)).getCount());
        steps("gridView:3");
        assertTrue(background(R.id.bgMain, R.drawable.bg_3));
        assertTrue(background(R.id.toolbar, R.drawable.bg_3));
        steps("nav_song");
        assertTrue(background(R.id.main_layout, R.drawable.bg_3));
        assertEquals(R.drawable.bg_3, app.getSharedPreferences("save_status", 0).getInt("background", 0));
    }

    @Test
    public void themeIdZeroIsKeptButNotApplied() throws Exception {
        boot(SONG);
        ((MainActivity) screen()).onActivityResult(102, 103, new Intent().putExtra("index", 0));
        assertTrue(background(R.id.bgMain, R.drawable.bg_0));
        steps("nav_song");
        assertEquals(0, app.getSharedPreferences("save_status", 0).getInt("background", -1));
    }

    @Test
    public void languageChoiceRestartsInItAndRestoresThePlayer() throws Exception {
        boot(SONG);
        // Starts a song and turns repeat on before the restart, so the new screen must show the
        // same song, repeat mode and stop button.
        steps("btnPlay", "listMusic:0", "btnRepeat", "nav_language");
        MainActivity before = (MainActivity) screen();
        steps("Tiếng Việt");
        // A different activity object shows that the language choice recreated the screen.
        assertTrue(screen() != before);
        assertEquals("vi", app.getSharedPreferences("CommonPrefs", 0).getString("Language", ""));
        assertEquals("Alpha - Ann", text(R.id.tvSongName));
        assertTrue(shows(R.id.btnRepeat, R.drawable.repeat_all));
        assertTrue(shows(R.id.btnPlay, R.drawable.custom_stop));
        steps("btnShufle");
        assertEquals("Bật phát ngẫu nhiên", toast());
        steps("nav_language", "English", "btnShufle");
        assertEquals("Shuffle off", toast());
    }

    @Test
    public void afterTheRestartOnlyTheNewScreenMovesToTheNextSong() throws Exception {
        boot("Alpha|Ann|One|Pop|5000", "Bravo|Bob|One|Pop|6000", "Charlie|Cat|Two|Jazz|4000");
        // Bravo lasts 6000 ms, so after 6.5 s it has ended and only one advance, to Charlie, is
        // expected.
        steps("btnPlay", "listMusic:0", "nav_language", "English", "btnNext", "wait:6.5");
        assertEquals("Charlie - Cat", text(R.id.tvSongName));
        assertTrue(MainActivity.mediaPlayer.isPlaying());
    }

    @Test
    public void savedLanguageIsAppliedAtStart() throws Exception {
        app.getSharedPreferences("CommonPrefs", 0).edit().putString("Language", "vi").commit();
        boot(SONG);
        // With Vietnamese saved, its row, position 0, is checked.
        assertEquals(0, checkedLanguage());
        steps("back", "btnRepeat");
        assertEquals("Lặp lại tất cả bài hát", toast());
    }

    @Test
    public void withNothingSavedTheDeviceLanguageOnlyPicksTheCheckedChoice() throws Exception {
        boot(SONG);
        // With nothing saved, English, at position 1, is checked and nothing is stored.
        assertEquals(1, checkedLanguage());
        assertEquals("", app.getSharedPreferences("CommonPrefs", 0).getString("Language", ""));
        englishAgain();
        Locale.setDefault(new Locale("vi"));
        device.step("back");
        ((MainActivity) screen()).loadLocale();
        // A Vietnamese device locale moves the checked row to 0, yet the toast below stays in
        // English.
        assertEquals(0, (int) org.robolectric.util.ReflectionHelpers.getField(screen(), "selectedPosition"));
        steps("btnRepeat");
        assertEquals("Repeat all songs", toast());
    }

    @Test
    public void shareOpensTheChooserWithTheStoreLink() throws Exception {
        boot(SONG);
        steps("nav_share");
        assertEquals(Intent.ACTION_CHOOSER, lastOpened().getAction());
        Intent send = lastOpened().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(STORE, send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void rateAndMoreAppsOpenTheStoreOrFallBackToTheWeb() throws Exception {
        boot(SONG);
        steps("nav_rate_app");
        assertEquals(Uri.parse("market://details?id=com.example.equalizer02"), lastOpened().getData());
        steps("nav_more_app");
        assertEquals("market", lastOpened().getData().getScheme());
        // a device without a store app: only a browser takes the link
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(STORE)), browser);
        steps("nav_rate_app");
        assertEquals(Uri.parse(STORE), lastOpened().getData());
    }

    @Test
    public void withoutConnectionRateAndMoreAppsShowToast() throws Exception {
        boot(SONG);
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).clearAllNetworks();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        int before = device.opened.size();
        steps("nav_rate_app");
        assertEquals(string(R.string.connect_internet), toast());
        steps("nav_more_app");
        // Offline, no new intent is recorded; only the toast appears.
        assertEquals(before, device.opened.size());
        assertFalse(((MainActivity) screen()).hasConnection());
    }
}
