/*
 * Covers the fingerprint entry on the login screen. The first test logs in to get a stored user
 * and then logs out. It gives Robolectric's fingerprint and keyguard shadows detected hardware,
 * one enrolled finger and a secure lock screen. A successful scan must then open the event picker,
 * with a rotated refresh token saved in both preferences and the user table. The second test has
 * no stored user, so the fingerprint label stays in its disabled colour and each tap only flashes
 * a warning.
 */
package com.drarevex.bookshop.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.KeyguardManager;
import android.hardware.fingerprint.FingerprintManager;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.drarevex.bookshop.AppTest;
import com.drarevex.bookshop.R;
import com.drarevex.bookshop.ui.activities.EventSelectActivity;
import com.drarevex.bookshop.ui.activities.LoginActivity;
import com.drarevex.bookshop.ui.component.input.MaterialInput;
import com.drarevex.bookshop.utilities.PrefManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowKeyguardManager;

/** A stored user logs in again with an enrolled finger, through the refresh-token grant. */
public class FingerprintLoginTest extends AppTest {

    @Test
    public void fingerprintLogsStoredUserInAgain() {
        Application app = RuntimeEnvironment.getApplication();
        PrefManager prefs = new PrefManager(logIn(enterShop(), "admin", "admin123"));
        String refresh = prefs.getRefreshToken();
        // logout clears the session in preferences, while the final assertion shows a user row is
        // still in the database afterwards.
        prefs.logout();

        // Permission, hardware, enrolment and a secure keyguard are all set before the activity
        // starts, since the label colour is checked right after it opens.
        shadowOf(app).grantPermissions(Manifest.permission.USE_FINGERPRINT);
        ShadowFingerprintManager finger = Shadow.extract(app.getSystemService(FingerprintManager.class));
        finger.setIsHardwareDetected(true);
        finger.setDefaultFingerprints(1);
        ((ShadowKeyguardManager) Shadow.extract(app.getSystemService(KeyguardManager.class))).setIsKeyguardSecure(true);

        LoginActivity login = start(LoginActivity.class);
        int enabled = ContextCompat.getColor(login, R.color.lightBlueTextColor2);
        // The test waits for the enabled colour before tapping, so the tap happens while
        // fingerprint login is offered.
        waitUntil(() -> ((TextView) login.findViewById(R.id.finger_print_txt)).getCurrentTextColor() == enabled);
        click(login, R.id.finger_print_img);
        // The shadow fires the success callback of the authentication that the tap started.
        finger.authenticationSucceeds();

        next(login, EventSelectActivity.class);
        assertEquals("admin", ((MaterialInput) login.findViewById(R.id.username_text)).getStringText());
        assertTrue(prefs.isLoginButNotSelect());
        // A new refresh token shows the refresh-token grant ran, rather than the old session being
        // reused.
        assertNotEquals(refresh, prefs.getRefreshToken());
        assertEquals(prefs.getRefreshToken(), query(db -> db.getUserDao().getAllUsers()).get(0).getRefreshToken());
    }

    @Test
    public void withoutAStoredUserEveryTapWarns() {
        LoginActivity login = enterShop();
        int disabled = ContextCompat.getColor(login, R.color.disable_color);
        waitUntil(() -> ((TextView) login.findViewById(R.id.finger_print_txt)).getCurrentTextColor() == disabled);
        View warning = login.findViewById(R.id.login_warning);
        // Two rounds check that the warning shows again after it has hidden once.
        for (int tap = 0; tap < 2; tap++) {
            click(login, R.id.finger_print_img);
            settle();
            assertEquals(View.VISIBLE, warning.getVisibility());
            // it hides itself after two seconds
            settle();
            // The warning is checked as invisible only after two settle calls.
            settle();
            assertEquals(View.INVISIBLE, warning.getVisibility());
        }
    }
}
