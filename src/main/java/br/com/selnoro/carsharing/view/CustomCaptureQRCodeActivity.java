/*
 * Runs the QR code scanner as the capture screen that ZXing's IntentIntegrator opens. A
 * CaptureManager bound to the DecoratedBarcodeView decodes and returns the result, so it is fed
 * every lifecycle event of the activity. A manual-input button ends the screen with a result code
 * of its own, and the back icon behaves like the back key.
 */
package br.com.selnoro.carsharing.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import br.com.selnoro.carsharing.R;
import br.com.selnoro.carsharing.util.ConstantesApp;

import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

public class CustomCaptureQRCodeActivity extends Activity implements View.OnClickListener {

    private CaptureManager capture;
    private DecoratedBarcodeView barcodeScannerView;
    private Button manualInputButton;
    private ImageView iv_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_scanner);

        barcodeScannerView = findViewById(R.id.zxing_barcode_scanner);
        // The torch is switched on as soon as the scanner view is found.
        barcodeScannerView.setTorchOn();
        manualInputButton = findViewById(R.id.btn_manual_imput);
        iv_back = findViewById(R.id.iv_back);

        manualInputButton.setOnClickListener(this);

        capture = new CaptureManager(this, barcodeScannerView);
        // Reads the scan options that the caller's integrator put in the intent, such as timeout
        // and orientation, and restores saved state.
        capture.initializeFromIntent(getIntent(), savedInstanceState);
        // Starts decoding; the first code read is returned to the caller through the
        // CaptureManager.
        capture.decode();

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Camera preview resumes and pauses with the activity; without these calls the camera
        // would stay closed or stay held.
        capture.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        capture.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        capture.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the manager's state so that initializeFromIntent can restore it on recreation.
        capture.onSaveInstanceState(outState);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The scanner view gets key presses first, so it can use the volume keys for the torch;
        // other keys fall through to the activity.
        return barcodeScannerView.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        // RESULT_MANUAL_INPUT asks DevolverActivity to open manual station choice instead of reading a
        // scan.
        setResult(ConstantesApp.RESULT_MANUAL_INPUT, new Intent());
        finish();
    }

}
