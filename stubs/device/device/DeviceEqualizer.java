/*
 * Stand-in for the device's equalizer engine (Robolectric's own reports no presets): 5 bands with
 * a range of -1500..1500 mB and the usual device presets, whose band levels usePreset applies.
 */
package device;

import android.media.audiofx.Equalizer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Optional;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEqualizer;

@Implements(Equalizer.class)
public class DeviceEqualizer extends ShadowEqualizer {
    static final int[] CENTER_MHZ = {60000, 230000, 910000, 3600000, 14000000};
    static final String[] PRESETS = {"Normal", "Classical", "Dance", "Flat", "Folk", "Heavy Metal", "Hip Hop",
            "Jazz", "Pop", "Rock"};
    static final short[][] LEVELS = {
            {300, 0, 0, 0, 300}, {500, 300, -200, 400, 400}, {600, 0, 200, 400, 100}, {0, 0, 0, 0, 0},
            {300, 0, 0, 200, -100}, {400, 100, 900, 300, 0}, {500, 300, 0, 100, 300},
            {400, 200, -200, 200, 500}, {-100, 200, 500, 100, -200}, {500, 300, -100, 300, 500}};

    static ByteBuffer buf(int size) {
        return ByteBuffer.allocate(size).order(ByteOrder.nativeOrder());
    }

    @Override
    protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer param) {
        ByteBuffer p = param.duplicate().order(ByteOrder.nativeOrder());
        int id = p.getInt(0);
        int arg = p.capacity() >= 8 ? p.getInt(4) : 0;
        switch (id) {
            case Equalizer.PARAM_NUM_BANDS:
                return Optional.of(buf(2).putShort((short) CENTER_MHZ.length).flip());
            case Equalizer.PARAM_LEVEL_RANGE:
                return Optional.of(buf(4).putShort((short) -1500).putShort((short) 1500).flip());
            case Equalizer.PARAM_BAND_LEVEL:
                return Optional.of(buf(2).putShort((short) 0).flip());
            case Equalizer.PARAM_CENTER_FREQ:
                // A band outside 0..4 throws ArrayIndexOutOfBoundsException here rather than
                // coming back from the engine as an error status.
                return Optional.of(buf(4).putInt(CENTER_MHZ[arg]).flip());
            case Equalizer.PARAM_CURRENT_PRESET:
                return Optional.of(buf(2).putShort((short) 0).flip());
            case Equalizer.PARAM_GET_NUM_OF_PRESETS:
                return Optional.of(buf(2).putShort((short) PRESETS.length).flip());
            case Equalizer.PARAM_GET_PRESET_NAME:
                // NUL-terminated: Equalizer reads each name into one reused buffer
                return Optional.of(ByteBuffer.wrap((PRESETS[arg] + "\0").getBytes(StandardCharsets.ISO_8859_1)));
            default:
                return super.getDefaultParameter(param);
        }
    }

    /** Choosing a preset sets every band to that preset's level, as the engine does. */
    @Implementation
    @Override
    protected int native_setParameter(int psize, byte[] param, int vsize, byte[] value) {
        ByteBuffer p = ByteBuffer.wrap(param).order(ByteOrder.nativeOrder());
        if (p.getInt(0) == Equalizer.PARAM_CURRENT_PRESET) {
            // Preset numbers are not checked, so one outside 0..9 throws
            // ArrayIndexOutOfBoundsException below instead of being refused by the engine.
            short preset = ByteBuffer.wrap(value).order(ByteOrder.nativeOrder()).getShort(0);
            for (int band = 0; band < CENTER_MHZ.length; band++) {
                byte[] bandParam = buf(8).putInt(Equalizer.PARAM_BAND_LEVEL).putInt(band).array();
                byte[] level = buf(2).putShort(LEVELS[preset][band]).array();
                super.native_setParameter(8, bandParam, 2, level);
            }
        }
        return super.native_setParameter(psize, param, vsize, value);
    }
}
