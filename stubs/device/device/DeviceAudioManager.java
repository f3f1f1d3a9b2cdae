/*
 * Stand-in for the device's audio manager: music counts as active while the app's shared
 * MediaPlayer plays.
 */
package device;

import android.media.AudioManager;
import com.example.equalizer02.MainActivity;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioManager;

@Implements(AudioManager.class)
public class DeviceAudioManager extends ShadowAudioManager {
    @Implementation
    @Override
    protected boolean isMusicActive() {
        return MainActivity.mediaPlayer != null && MainActivity.mediaPlayer.isPlaying();
    }
}
