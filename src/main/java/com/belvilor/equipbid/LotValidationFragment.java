package com.belvilor.equipbid;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.belvilor.equipbid.utils.Constants;

/**
 * A lot form tab. It counts as editing once one of its watched fields changes, and when
 * AddLotsActivity sends TRIGGER_DONE (the user closes with unsaved edits) it runs the form's done
 * action with isFromFinish set, so the screen closes once the lot is sent.
 */
public abstract class LotValidationFragment extends Fragment implements LotValidationListener {
    protected boolean isFromFinish = false;
    private boolean edited = false;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            isFromFinish = true;
            performAction();
        }
    };

    protected void register() {
        LocalBroadcastManager.getInstance(requireContext())
                .registerReceiver(receiver, new IntentFilter(Constants.TRIGGER_DONE));
    }

    protected void unRegister() {
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(receiver);
    }

    protected void addWatcher(EditText... editTexts) {
        for (EditText editText : editTexts) {
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    edited = true;
                }
            });
        }
    }

    @Override
    public Boolean isEditing() {
        return edited;
    }

    protected abstract void performAction();
}
