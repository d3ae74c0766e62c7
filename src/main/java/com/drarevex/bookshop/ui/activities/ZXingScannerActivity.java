/*
 * Runs a camera barcode scanner that hands codes passing an EAN-13 checksum back to the caller in
 * a "Code" result extra. In single mode the first accepted code is returned as plain text and the
 * activity finishes. In multi mode, each accepted code vibrates, beeps and is added to allBarcode,
 * and submit returns the list as one JSON-serialized Barcode. A repeat of the last accepted code
 * is held back by canScan, which only the accelerometer listener can reopen; the scan callback
 * registers that listener and onPause removes it. The camera resumes only once the runtime camera
 * permission is confirmed.
 */
package com.drarevex.bookshop.ui.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.ResultPoint;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.journeyapps.barcodescanner.DefaultDecoderFactory;
import com.drarevex.bookshop.R;
import com.drarevex.bookshop.data.model.body.Barcode;
import com.drarevex.bookshop.utilities.PrefManager;
import com.drarevex.bookshop.utilities.vibratephone.VibratePhoneHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class ZXingScannerActivity extends AppCompatActivity implements View.OnClickListener, SensorEventListener {

    private DecoratedBarcodeView barcodeView;
    private PrefManager prefManager;
    private String lastText;
    private static final int MY_PERMISSIONS_REQUEST_CAMERA = 13;

    private SoundPool soundPool;
    private int sound;

    private List<String> allBarcode;
    private SensorManager sensorManager;
    private Sensor sensor;
    /**
     * Set to false each time a code is accepted and to true only in onSensorChanged. It matters
     * only when the same text as lastText is read again.
     */
    private boolean canScan;

    private AppCompatTextView scanCountTxt;
    private String isEnglish;

    private boolean isMultiScan;
    private RelativeLayout multiScanInfoRoot;
    private AppCompatImageView multiScanCheckBox;

    /**
     * Runs for every decoded frame. A result must have non-null text, pass the checksum, and not
     * be a blocked repeat. A different code is accepted even while canScan is false, and the same
     * code is accepted again once canScan is true, so allBarcode can hold duplicates.
     */
    private BarcodeCallback callback = new BarcodeCallback() {
        @Override
        public void barcodeResult(BarcodeResult result) {

            if (result.getText() == null) {
                return;
            }

            if (!isBarcodeValid(result.getText())) {
                return;
            }

            // A blocked repeat registers the accelerometer so that tilting the device can unlock
            // the same code.
            if (result.getText().equals(lastText) && !canScan) {
                sensorManager.registerListener(ZXingScannerActivity.this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
                return;
            }

            sensorManager.unregisterListener(ZXingScannerActivity.this);
            canScan = false;
            multiScanInfoRoot.setBackgroundResource(R.color.transparent);

            lastText = result.getText();

            if (!isMultiScan) {
                Intent returnIntent = new Intent();
                returnIntent.putExtra("Code", result.getText());
                setResult(RESULT_OK, returnIntent);
                finish();
                return;
            }

            vibratePhone(300);
            playSound();
            allBarcode.add(result.getText());
            scanCountTxt.setText(String.valueOf(allBarcode.size()));
            // Re-registering here lets the next repeat of this code be unlocked by a tilt.
            sensorManager.registerListener(ZXingScannerActivity.this, sensor, SensorManager.SENSOR_DELAY_UI);
        }

        @Override
        public void possibleResultPoints(List<ResultPoint> resultPoints) {
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Initialize App language on run time
        prefManager = new PrefManager(this);
        // The saved language is applied before setContentView so that the inflated layout and
        // strings use it.
        setLocale(getPrefManager().getLanguage());

        setContentView(R.layout.activity_barcode_scanner);

        // This is read after setLocale, so it records which language the resources actually
        // resolved to. isLocaleSame compares it with the preference.
        isEnglish = getString(R.string.is_english);

        multiScanInfoRoot = findViewById(R.id.multi_scan_background);
        scanCountTxt = findViewById(R.id.scan_count_text);
        barcodeView = findViewById(R.id.barcode_scanner);
        multiScanCheckBox = findViewById(R.id.multi_scan_check_box);

        // Only these three formats are decoded, and their text must still pass isBarcodeValid,
        // which accepts only 13 digits.
        final List<BarcodeFormat> formats = Arrays.asList(BarcodeFormat.QR_CODE, BarcodeFormat.CODE_39, BarcodeFormat.UPC_A);

        barcodeView.getBarcodeView().setDecoderFactory(new DefaultDecoderFactory(formats));
        barcodeView.initializeFromIntent(getIntent());
        barcodeView.decodeContinuous(callback);
        barcodeView.setStatusText("");

        findViewById(R.id.submit_btn_view).setOnClickListener(this);
        findViewById(R.id.multi_scan_root).setOnClickListener(this);
        findViewById(R.id.multi_scan_btn).setOnClickListener(this);

        allBarcode = new ArrayList<>();

        soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
        sound = soundPool.load(this, R.raw.beep_sound, 1);

        setRotationSensor();

        if (prefManager.isMultiScan()) {
            setMultiScan();
        } else {
            setSingleScan();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setLocale(prefManager.getLanguage());
    }

    public void setLocale(String lang) {
        Locale myLocale = new Locale(lang);
        Locale.setDefault(myLocale);
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.setLocale(myLocale);
        res.updateConfiguration(conf, dm);
    }

    private void isNeedRefresh() {
        if (!isLocaleSame())
            refresh();
    }

    /**
     * Returns true for English resources with "en" stored, or non-English resources with "fa"
     * stored. Any other stored value counts as a mismatch.
     */
    private boolean isLocaleSame() {
        return (isEnglish() && getPrefManager().getLanguage().equals("en"))
                || (!isEnglish() && getPrefManager().getLanguage().equals("fa"));
    }

    /**
     * Restarts this activity with the same intent and no transition animation, so onCreate runs
     * again under the stored language.
     */
    private void refresh() {
        finish();
        overridePendingTransition(0, 0);
        startActivity(getIntent());
        overridePendingTransition(0, 0);
    }

    private boolean isEnglish() {
        return isEnglish.equals("1");
    }

    private PrefManager getPrefManager() {
        if (prefManager == null)
            prefManager = new PrefManager(this);
        return prefManager;
    }

    @Override
    public void onResume() {
        super.onResume();
        isNeedRefresh();
        // If the permission is missing, checkCameraPermission requests it and returns false. The
        // camera is then resumed from onRequestPermissionsResult, or the activity finishes on
        // denial.
        if (checkCameraPermission()) {
            barcodeView.resume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        barcodeView.pause();
        // onResume does not re-register the sensor. Only a later scan callback turns it back on.
        sensorManager.unregisterListener(this);
    }

    private void playSound() {
        soundPool.play(sound, 1, 1, 0, 0, 1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == MY_PERMISSIONS_REQUEST_CAMERA) {
            // If request is cancelled, the result arrays are empty.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                barcodeView.resume();
            else
                finish();
        }
    }

    /**
     * Check the camera permission.
     */
    private boolean checkCameraPermission() {
        // In Android Marshmallow, we must ask permission.
        // If SDK Version is smaller, user grant permission on app installation.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            return true;
        if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.CAMERA},
                    MY_PERMISSIONS_REQUEST_CAMERA);
            return false;
        } else
            return true;
    }

    private void vibratePhone(long duration) {
        new VibratePhoneHelper.Builder(this).setDuration(duration).build().vibrate();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // values[2] is the acceleration along the axis perpendicular to the screen. It drops below
        // zero once the screen is tilted past vertical toward facing down, which unlocks a repeat
        // scan and turns the panel green.
        float aroundAxis = event.values[2];
        if (aroundAxis < 0) {
            canScan = true;
            multiScanInfoRoot.setBackgroundResource(R.color.green_transparent);
            Log.d("EVENT_TAG", "onSensorChanged: " + event.values[2]);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    // EAN-13 checksum: digits weighted alternately by 1 and 3, total must be a multiple of 10
    private boolean isBarcodeValid(String text) {
        // Hyphens are removed before the length check, so "400-6381333931" counts as 13
        // characters. Any other length, or any non-digit, is rejected.
        text = text.replace("-", "").trim();
        if (text.length() != 13)
            return false;

        char[] textArray = text.toCharArray();

        int sum = 0;

        // Example: for 4006381333931, the even-index digits give 4+0+3+1+3+9+1 = 21 and the
        // odd-index digits give (0+6+8+3+3+3)*3 = 69. The total is 90, so the code is valid.
        for (int i = 0; i < textArray.length; i++) {
            if (!Character.isDigit(textArray[i]))
                return false;
            int currentNum = Integer.valueOf(String.valueOf(textArray[i]));
            if (i % 2 == 0)
                sum += currentNum;
            else
                sum += currentNum * 3;
        }

        if (sum % 10 == 0)
            return true;
        return false;
    }

    private void setRotationSensor() {
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return barcodeView.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit_btn_view:
                submitScan();
                break;

            case R.id.multi_scan_btn:
            case R.id.multi_scan_root:
                toggleMultiScan();
                break;
        }
    }

    /**
     * An empty list ignores the tap and keeps the scanner open. Otherwise the JSON goes under the
     * same "Code" key that single mode uses for plain text, so the caller must know which mode
     * produced the result.
     */
    private void submitScan() {
        if (allBarcode.size() == 0) {
            return;
        }

        Intent returnIntent = new Intent();
        Barcode barcode = new Barcode();
        barcode.setBarcode(allBarcode);
        String json = new Gson().toJson(barcode, new TypeToken<Barcode>() {
        }.getType());
        returnIntent.putExtra("Code", json);
        setResult(RESULT_OK, returnIntent);
        finish();
    }

    /**
     * The choice is saved so the next scanner opens in the same mode; onCreate reads it back.
     */
    private void toggleMultiScan() {
        if (isMultiScan) {
            setSingleScan();
            prefManager.setMultiScan(false);
        } else {
            setMultiScan();
            prefManager.setMultiScan(true);
        }
    }

    private void setMultiScan() {
        multiScanCheckBox.setImageResource(R.drawable.ic_tick);
        multiScanCheckBox.setBackgroundResource(R.drawable.check_box_checked);
        multiScanInfoRoot.setVisibility(View.VISIBLE);
        isMultiScan = true;
    }

    private void setSingleScan() {
        multiScanCheckBox.setImageResource(0);
        multiScanCheckBox.setBackgroundResource(R.drawable.stroke_white_rounded);
        multiScanInfoRoot.setVisibility(View.GONE);
        isMultiScan = false;
    }

    @Override
    protected void onDestroy() {
        if (soundPool != null)
            soundPool.release();
        soundPool = null;
        super.onDestroy();
    }
}
