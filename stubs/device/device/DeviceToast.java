/*
 * Stand-in for a toast on a device targeting SDK 28, where Toast.getView() gives the toast's
 * text view (Robolectric's returns null).
 */
package device;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

@Implements(Toast.class)
public class DeviceToast extends ShadowToast {
    private TextView textView;

    private TextView textView() {
        if (textView == null) {
            textView = new TextView(RuntimeEnvironment.getApplication());
            // Only the text colour and padding are set; this view gets no background or layout of
            // its own.
            textView.setTextColor(Color.WHITE);
            textView.setPadding(24, 12, 24, 12);
        }
        return textView;
    }

    @Implementation
    @Override
    protected void setText(CharSequence s) {
        super.setText(s);
        textView().setText(s);
    }

    @Implementation
    @Override
    protected View getView() {
        View view = super.getView();
        return view != null ? view : textView();
    }
}
