/*
 * Ties one fingerprint authentication to one dialog. The constructor links the dialog's dismissal
 * to a cancellation signal, shows the dialog, and then starts authentication with this object as
 * the callback on the given handler. The system answers through the four callbacks. Three of them
 * only rewrite the dialog's warning text; success hides the dialog and calls the listener.
 * Creating an instance is the only way to begin.
 */
package com.drarevex.bookshop.utilities.fingerprint;

import android.annotation.SuppressLint;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;
import android.os.Handler;

import androidx.annotation.RequiresApi;

import com.drarevex.bookshop.R;
import com.drarevex.bookshop.ui.component.materialdialog.FingerPrintDialog;

/**
 * Shows the fingerprint dialog and listens for one authentication as soon as it is constructed.
 * Errors and failed tries are shown in the dialog; closing the dialog stops listening.
 */
@RequiresApi(api = Build.VERSION_CODES.M)
public class FingerprintHandler extends FingerprintManager.AuthenticationCallback {

    public interface OnAuthenticationSuccessListener {
        void onAuthenticationSuccess();
    }

    private Context context;
    private OnAuthenticationSuccessListener onAuthenticationSuccessListener;
    private FingerPrintDialog fingerPrintDialog;
    /**
     * A cancelled signal stays cancelled, so a second authentication needs a new instance.
     */
    private CancellationSignal cancellationSignal;

    /**
     * The caller has already checked the USE_FINGERPRINT permission.
     */
    @SuppressLint("MissingPermission")
    public FingerprintHandler(Context context, FingerprintManager fingerprintManager,
                              OnAuthenticationSuccessListener onAuthenticationSuccessListener,
                              Handler handler, FingerPrintDialog fingerPrintDialog) {
        this.context = context;
        this.onAuthenticationSuccessListener = onAuthenticationSuccessListener;
        this.fingerPrintDialog = fingerPrintDialog;
        cancellationSignal = new CancellationSignal();

        // Linked before the dialog is shown, so a dismissal at any moment cancels the scan that is
        // running.
        fingerPrintDialog.setOnMaterialDialogDismissListener(cancellationSignal::cancel);
        fingerPrintDialog.build();
        fingerPrintDialog.show();
        // A null crypto object means the result is only a yes or no, not bound to a key; the flags
        // argument takes 0.
        fingerprintManager.authenticate(null, cancellationSignal, 0, this, handler);
    }

    private void showError(CharSequence error) {
        // The dialog is built again after its text changes, as the constructor does before the
        // first show.
        fingerPrintDialog.setWarningText(error.toString()).build();
    }

    @Override
    public void onAuthenticationError(int errorCode, CharSequence errString) {
        showError(errString);
    }

    @Override
    public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
        showError(helpString);
    }

    @Override
    public void onAuthenticationFailed() {
        // The finger was read but did not match; this is not final, so the sensor keeps listening
        // for another try.
        showError(context.getString(R.string.error_finger_print_not_recognized));
    }

    @Override
    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
        fingerPrintDialog.hide();
        onAuthenticationSuccessListener.onAuthenticationSuccess();
    }
}
