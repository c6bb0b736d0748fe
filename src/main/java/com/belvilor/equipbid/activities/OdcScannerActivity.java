package com.belvilor.equipbid.activities;

/**
 * Camera scan of an ODC, ASIN or SKN code: the extra the caller sets (odcNumber, asinNumber or
 * sknNumber) picks the lookup and the result key, as in TextScanActivity. Single scan returns the
 * code under that key; multiple scan returns the looked-up item list under it. The camera,
 * multi-scan sheet and result handling are those of BarCodeScannerActivity.
 */
public class OdcScannerActivity extends BarCodeScannerActivity {
}
