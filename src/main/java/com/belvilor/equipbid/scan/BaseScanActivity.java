/*
 * Shared base for the scanning screens. It builds the scanning presenter from the login
 * preferences and the isMultipleScan intent flag, then acts as that presenter's view: it finishes
 * with a result, jumps to login, confirms exit and plays tones. Subclasses wire
 * getScannedItemClick and getDoneItemClickListener to their own widgets. Both listeners read the
 * presenter only when clicked, so they may be attached before onCreate here has run. Back presses
 * go to the presenter, which decides whether to leave or to ask first.
 */
package com.belvilor.equipbid.scan;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.belvilor.equipbid.BaseActivity;
import com.belvilor.equipbid.R;
import com.belvilor.equipbid.activities.LoginActivity;
import com.belvilor.equipbid.models.LotItemsItem;
import com.belvilor.equipbid.models.UPCdata;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseScanActivity extends BaseActivity implements ScanningView {
    /**
     * One player is reused for every tone: it is reset before each tone and released in onDestroy.
     */
    private final MediaPlayer mediaPlayer = new MediaPlayer();
    protected ScanningPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter exists only after this call, so a subclass that touches presenter in its
        // own onCreate must do so after calling super.
        this.presenter = ScanningPresenter.getDefault(
                this,
                ScanningModel.getDefault(getSharedPreferences("loginPreference", MODE_PRIVATE)),
                getIntent().getBooleanExtra("isMultipleScan", false)
        );
    }

    protected View.OnClickListener getScannedItemClick() {
        return view -> {
            // With nothing scanned, the click is ignored rather than opening an empty sheet.
            if (presenter.getScannedList().size() == 0){
                return;
            }
            PalletLotMultipleScanFragment dialogFragment = new PalletLotMultipleScanFragment();
            // Edits, deletions and scan-more from the sheet are pushed back into the presenter
            // through setData; Done returns whatever checkValidation reports.
            dialogFragment.setListener(new PalletLotMultipleScanFragment.Listener() {
                @Override
                public void onItemsChanged(List<LotItemsItem> data) {
                    presenter.setData(data);
                }

                @Override
                public Boolean onDone() {
                    return presenter.checkValidation();
                }
                @Override
                public void onScanMore(List<LotItemsItem> data) {
                    presenter.setData(data);
                    // The presenter holds the edited list before the activity switches back to
                    // scanning mode.
                    BaseScanActivity.this.onScanMore();
                }
            });
            // The sheet gets a new list holding the same items, so removing rows there does not
            // alter the presenter's collection until setData is called.
            dialogFragment.setData(new ArrayList<>(presenter.getScannedList()));
            dialogFragment.show(getSupportFragmentManager(), "PalletLotMultipleScanFragment");
        };
    }

    protected View.OnClickListener getDoneItemClickListener(){
        return view -> {
            // With an empty list, Done acts like back. Otherwise onActionDone lets the subclass
            // open the review, which TextScanActivity does by clicking its count view.
            if (presenter.getScannedList().size() == 0) {
                presenter.onBackPressed();
            } else {
                onActionDone();
            }
        };
    }

    @Override
    public void showExitDialog() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.exit_scanning)
                .setMessage(R.string.you_have_pending_scanned_items_do_you_want_to_discard_them_and_go_back)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        finish();
                    }
                })
                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
                .show();
    }
    /**
     * Returns one scanned record under lot_data, together with the multiple-scan flag and
     * RESULT_OK, then closes the screen.
     */
    @Override
    public void sendResult(UPCdata data) {

        Intent intent = new Intent();
        intent.putExtra("isMultipleScan", presenter.isMultiple());
        intent.putExtra("lot_data", data);
        setResult(RESULT_OK, intent);
        finish();

    }
    @Override
    public void navigateToLogin() {
        Intent intent = new Intent(this, LoginActivity.class);
        // CLEAR_TOP drops any activities above an existing login screen in the task, and finish
        // removes this one as well.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
    @Override
    public void onBackPressed() {
        // super is not called, so back never closes the screen by itself; the presenter decides
        // what happens.
        this.presenter.onBackPressed();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.mediaPlayer.release();
    }
    @Override
    public void playRingtone(int resIdTone) {
        try {
            if (this.mediaPlayer.isPlaying()) {
                this.mediaPlayer.stop();
            }
            // reset returns the player to its idle state, which setDataSource requires even after
            // a stop or a finished tone.
            this.mediaPlayer.reset();
            AssetFileDescriptor afd = getResources().openRawResourceFd(resIdTone);
            this.mediaPlayer.setDataSource(
                    afd.getFileDescriptor(),
                    afd.getStartOffset(),
                    afd.getDeclaredLength());
            // prepare is synchronous, so start can follow at once; the descriptor is closed only
            // after playback has started.
            this.mediaPlayer.prepare();
            this.mediaPlayer.start();
            afd.close();
        } catch (Throwable throwable) {
            if (throwable.getMessage() != null) {
                Log.v(getClass().getSimpleName(), throwable.getMessage());
            }
        }
    }
}
