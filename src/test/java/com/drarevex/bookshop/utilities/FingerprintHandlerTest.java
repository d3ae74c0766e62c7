/*
 * Drives FingerprintHandler through a FingerPrintDialog set as an activity's content view, using
 * Robolectric's shadow FingerprintManager to fake sensor results: a failed scan must keep the
 * dialog open with the not-recognized warning and no call to the listener, and a later success
 * must call the listener and close the dialog.
 */
package com.drarevex.bookshop.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.drarevex.bookshop.R;
import com.drarevex.bookshop.ui.component.materialdialog.FingerPrintDialog;
import com.drarevex.bookshop.utilities.fingerprint.FingerprintHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;

/** FingerprintHandler against Robolectric's FingerprintManager shadow. */
@RunWith(RobolectricTestRunner.class)
public class FingerprintHandlerTest {

    @Test
    public void failureShowsInDialogAndSuccessReachesListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
        FingerPrintDialog dialog = new FingerPrintDialog(activity);
        activity.setContentView(dialog);
        FingerprintManager manager = activity.getSystemService(FingerprintManager.class);
        ShadowFingerprintManager shadow = Shadow.extract(manager);
        // A one-element array, because the listener lambda cannot assign to a local variable.
        boolean[] success = {false};

        new FingerprintHandler(activity, manager, () -> success[0] = true,
                new Handler(Looper.getMainLooper()), dialog);
        // Runs the work queued on the main looper before the dialog is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.isShow());

        // Each faked result is asserted on at once, without idling the looper again.
        shadow.authenticationFails();
        TextView warning = dialog.findViewById(R.id.warning_text);
        assertEquals(activity.getString(R.string.error_finger_print_not_recognized), warning.getText().toString());
        assertFalse(success[0]);
        assertTrue(dialog.isShow());

        shadow.authenticationSucceeds();
        assertTrue(success[0]);
        assertFalse(dialog.isShow());
    }
}
