/*
 * Stand-in for the device's bass boost engine (Robolectric's throws on a read before a write):
 * strength is supported and reads back as set, starting at 0.
 */
package device;

import android.media.audiofx.BassBoost;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Optional;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioEffect;

@Implements(BassBoost.class)
public class DeviceBassBoost extends ShadowAudioEffect {
    // BassBoost and Virtualizer both number these parameters 0 and 1
    private static final int PARAM_STRENGTH_SUPPORTED = 0;
    private static final int PARAM_STRENGTH = 1;

    @Override
    protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer param) {
        switch (param.duplicate().order(ByteOrder.nativeOrder()).getInt(0)) {
            case PARAM_STRENGTH_SUPPORTED:
                return Optional.of(DeviceEqualizer.buf(4).putInt(1).flip());
            case PARAM_STRENGTH:
                return Optional.of(DeviceEqualizer.buf(2).putShort((short) 0).flip());
            default:
                return super.getDefaultParameter(param);
        }
    }
}
