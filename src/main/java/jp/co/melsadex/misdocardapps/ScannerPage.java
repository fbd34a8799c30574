package jp.co.melsadex.misdocardapps;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import app.card.core.common.util.BaseActivity;

/**
 * The card scan that AP102EntryPage starts for result (request code 1). Reading the card's barcode
 * is the camera's work, which this host has not got: the number is typed into a plain input
 * instead. Its button returns RESULT_OK with the number as "barcode_result"; back returns
 * RESULT_CANCELED.
 */
public class ScannerPage extends BaseActivity {

    @Override
    public CharSequence getPageTitle() {
        return getResources().getString(R.string.titleScanner);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scanner_page);
    }

    public void onScanButton(View view) {
        EditText input = findViewById(R.id.barcodeInput);
        // The text is returned as typed, empty included; its format is not checked.
        setResult(Activity.RESULT_OK, new Intent().putExtra("barcode_result", input.getText().toString()));
        // Finishing right after setResult delivers the result to the page that started this one.
        finish();
    }
}
