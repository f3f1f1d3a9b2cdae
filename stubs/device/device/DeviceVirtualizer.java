/*
 * Stand-in for the device's virtualizer engine: strength is supported and reads back as set,
 * like DeviceBassBoost.
 */
package device;

import android.media.audiofx.Virtualizer;
import org.robolectric.annotation.Implements;

@Implements(Virtualizer.class)
public class DeviceVirtualizer extends DeviceBassBoost {
}
