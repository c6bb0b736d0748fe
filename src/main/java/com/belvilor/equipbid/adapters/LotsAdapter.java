/*
 * Shows auction lots in a RecyclerView, adds a progress row at the end while more pages load, and
 * lets the user open, renumber or delete a lot. Rows are bound from lotList. Tapping a row opens
 * the regular or pallet edit screen, unless AppClass.hasKey reports the lot's id; then the host is
 * asked through AdaptorCallback to show its refresh dialog. The popup menu leads to
 * updateLotNumber or deleteLot, which read the token and company id from the login preferences,
 * call the API through Retrofit and report the outcome with toasts. The loading row is a blank Lot
 * kept in the same list, and it renders as a progress row only while it is the last element and
 * isLoadingAdded is true.
 */
package com.belvilor.equipbid.adapters;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.belvilor.equipbid.R;
import com.belvilor.equipbid.activities.EditLotActivity;
import com.belvilor.equipbid.activities.EditPalletLotActivity;
import com.belvilor.equipbid.activities.LoginActivity;
import com.belvilor.equipbid.models.DeleteResponse;
import com.belvilor.equipbid.models.LoadingVH;
import com.belvilor.equipbid.models.Lot;
import com.belvilor.equipbid.models.LotNumberUpdateResponse;
import com.belvilor.equipbid.retrofit.ApiClient;
import com.belvilor.equipbid.retrofit.ApiInterface;
import com.belvilor.equipbid.utils.AppClass;
import com.belvilor.equipbid.utils.Constants;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LotsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Holds the real lots and, while isLoadingAdded is true, the blank footer Lot at its end.
     * setItems replaces this reference without copying, and getItems returns this same list.
     */
    private List<Lot> lotList = new ArrayList<>();
    private Context context;
    /**
     * View type for a lot card, returned by getItemViewType and matched in onCreateViewHolder and
     * onBindViewHolder. The two constants only need to differ.
     */
    private static final int item = 0;
    /**
     * View type for the progress footer row.
     */
    private static final int loading = 1;
    /**
     * Host hook used when a tapped lot's id is reported by AppClass.hasKey.
     */
    private AdaptorCallback callback;
    /**
     * Set by addLoadingFooter and cleared by removeLoadingFooter and clear. It tells
     * getItemViewType that the last list element is the footer placeholder.
     */
    private boolean isLoadingAdded = false;

    /**
     * The context inflates views, builds dialogs, reads preferences and starts activities. On an
     * expired session, deleteLot and updateLotNumber cast it to Activity to finish it, so it needs
     * to be an Activity.
     */
    public LotsAdapter(Context context, AdaptorCallback callback) {
        this.context = context;
        this.callback = callback;
    }


    /**
     * Implemented by the host to show its refresh dialog when the user taps a lot that
     * AppClass.hasKey still reports.
     */
    public interface AdaptorCallback {
        void showRefreshDialog();

    }

    /**
     * Builds a lot card for view type item and a LoadingVH around item_progress for loading. Any
     * other view type would return null, but getItemViewType yields only these two.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(context);
        switch (viewType) {
            case item:
                viewHolder = getViewHolder(parent, inflater);
                break;
            case loading:
                View v2 = inflater.inflate(R.layout.item_progress, parent, false);
                viewHolder = new LoadingVH(v2);
                break;
        }

        return viewHolder;
    }

    /**
     * Binds by holder.getAdapterPosition() rather than the passed position. The click listeners
     * capture that index in itemposition, so when tapped they act on whatever lot sits at that
     * index.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int itemposition = holder.getAdapterPosition();
        switch (getItemViewType(itemposition)) {
            case item:
                final ViewHolder viewHolder = (ViewHolder) holder;
                try {
                    // The spinner check uses the layout position, not itemposition. A lot that
                    // AppClass.hasKey reports shows a spinner in place of the menu icon. Otherwise
                    // the icon is shown and the spinner is removed from layout with GONE.
                    if (AppClass.hasKey(lotList.get(holder.getLayoutPosition()).getId())) {
                        viewHolder.progressBar.setVisibility(View.VISIBLE);
                        viewHolder.menu_icon.setVisibility(View.INVISIBLE);
                    } else {
                        viewHolder.menu_icon.setVisibility(View.VISIBLE);
                        viewHolder.progressBar.setVisibility(View.GONE);
                    }

                    viewHolder.title.setText(lotList.get(itemposition).getTitle());
                    viewHolder.tv_lotNo.setText("Lot # " + lotList.get(itemposition).getLot_no());
                    viewHolder.tv_auctionNo.setText("Auction # " + lotList.get(itemposition).getAuction_no());
                    viewHolder.description.setText(lotList.get(itemposition).getDescription());


                    // The API timestamp is reformatted by AppClass before the "Created:" prefix is
                    // added.
                    String createdCustom = "Created: " + AppClass.ConvertApiIntoDateTimeFormat(lotList.get(itemposition).getCreated_at());

                    viewHolder.created.setText(createdCustom);
                    viewHolder.startPrice.setText(lotList.get(itemposition).getStart_price());
                    viewHolder.reservePrice.setText(lotList.get(itemposition).getReserve_price());
                    viewHolder.quantity.setText(lotList.get(itemposition).getQuantity());
                    // The row tap checks AppClass.hasKey again at click time. A lot that became
                    // registered after binding therefore still routes to the refresh dialog
                    // instead of an edit screen.
                    viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                if (AppClass.hasKey(lotList.get(holder.getLayoutPosition()).getId())) {
                                    callback.showRefreshDialog();
                                } else {
                                    // Lot type 0 opens EditLotActivity. Any other value opens
                                    // EditPalletLotActivity. Both receive the Lot under the
                                    // lot_object extra.
                                    if (lotList.get(itemposition).getLotType() == 0) {
                                        //regular lot
                                        Intent intent = new Intent(context, EditLotActivity.class);
                                        intent.putExtra("lot_object", lotList.get(itemposition));
                                        context.startActivity(intent);
                                    } else {
                                        //pallet lot
                                        Intent intent = new Intent(context, EditPalletLotActivity.class);
                                        intent.putExtra("lot_object", lotList.get(itemposition));
                                        context.startActivity(intent);
                                    }

                                }

                            } catch (Exception exception) {
                                FirebaseCrashlytics.getInstance().recordException(exception);
                                // Exceptions during the tap, such as a stale index, are reported
                                // to Crashlytics and logged instead of crashing the list.
                                Log.d("exception", exception.toString());
                            }

                        }
                    });
                    // The popup offers renumbering and deletion. Every menu click returns true,
                    // marking it handled whichever item was chosen.
                    viewHolder.menu_icon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //creating a popup menu
                            PopupMenu popup = new PopupMenu(context, viewHolder.menu_icon);
                            //inflating menu from xml resource
                            popup.getMenuInflater().inflate(R.menu.lot_popup_menu, popup.getMenu());
                            //adding click listener
                            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                @Override
                                public boolean onMenuItemClick(MenuItem item) {
                                    // Renumbering opens a full-width dialog and raises the
                                    // keyboard. An empty entry just closes the dialog. Otherwise
                                    // the typed text is passed unchanged to updateLotNumber.
                                    if (item.getItemId() == R.id.edit_lot_number) {

                                        //newLotDialog
                                        final Dialog dialog = new Dialog(context);
                                        LayoutInflater inflater = (LayoutInflater) context
                                                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                                        View dialogView = inflater.inflate(R.layout.new_lot_dialog, null);
                                        dialog.setContentView(dialogView);
                                        dialog.show();
                                        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                                        EditText newLotNo = dialogView.findViewById(R.id.new_lot_number);
                                        newLotNo.requestFocus();
                                        // showKeyboard and closeKeyboard both toggle the soft
                                        // input, so this call and the one in the Continue handler
                                        // work as a pair.
                                        showKeyboard();
                                        Button conti = dialogView.findViewById(R.id.conti);
                                        conti.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                if (newLotNo.getText().toString().isEmpty()) {
                                                    closeKeyboard();
                                                    dialog.dismiss();
                                                } else {
                                                    // The keyboard is closed before the dialog is
                                                    // dismissed in both branches, so the toggle is
                                                    // undone whichever way the dialog ends.
                                                    closeKeyboard();
                                                    updateLotNumber(lotList.get(itemposition), itemposition, newLotNo.getText().toString());
                                                    dialog.dismiss();
                                                }
                                            }
                                        });


                                    } else if (item.getItemId() == R.id.delete_item) {

                                        // Deletion asks for confirmation and names the lot number.
                                        // Only Yes calls deleteLot; Cancel just closes the dialog.
                                        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.exitDialogTheme);
                                        builder.setTitle("Delete");
                                        builder.setMessage("Are you sure you want to delete lot # " + lotList.get(itemposition).getLot_no() + "?");
                                        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {

                                                try {
                                                    // The index was captured at bind time. If it no
                                                    // longer points inside lotList, the exception is
                                                    // logged and reported rather than thrown.
                                                    deleteLot(lotList.get(itemposition), itemposition);
                                                } catch (Exception exception) {
                                                    FirebaseCrashlytics.getInstance().recordException(exception);
                                                    Log.d("lotsDelete", exception.toString());
                                                }

                                            }
                                        });
                                        builder.setNegativeButton(context.getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {

                                            }
                                        });

                                        AlertDialog alert = builder.create();
                                        alert.show();

                                    }

                                    return true;
                                }
                            });
                            //displaying the popup
                            popup.show();

                        }
                    });


                } catch (Exception exception) {
                    // Any exception while binding a lot card is only reported, so the row keeps
                    // whatever fields were set before the failure.
                    FirebaseCrashlytics.getInstance().recordException(exception);
                }

                break;
            // The footer has nothing to bind; its progress layout is static.
            case loading:

                break;
        }
    }


    /**
     * Toggles the soft keyboard through the input method service. It hides the keyboard here
     * because showKeyboard opened it just before.
     */
    public void closeKeyboard() {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
    }

    /**
     * Toggles the keyboard open with SHOW_FORCED, so it appears even though the dialog's field
     * only requested focus.
     */
    public void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    /**
     * Inflates the lot card without attaching it, since RecyclerView attaches item views itself.
     */
    private RecyclerView.ViewHolder getViewHolder(ViewGroup parent, LayoutInflater inflater) {
        View v1 = inflater.inflate(R.layout.lot_cardview, parent, false);
        return new ViewHolder(v1);
    }

    /**
     * Deletes a lot on the server and, on success, removes it from lotList. The token and company
     * id come from the loginPreference store and fall back to Constants.NULL when absent. A
     * non-cancelable progress dialog stays up until one of the callbacks dismisses it.
     */
    private void deleteLot(Lot lot, int adaptorposition) {

        SharedPreferences prefs = context.getSharedPreferences(
                "loginPreference", Context.MODE_PRIVATE);
        String authorizationToken = prefs.getString("access_token", Constants.NULL);
        String companyId = prefs.getString("companyID", Constants.NULL);

        ProgressDialog pDialog = new ProgressDialog(context, R.style.exitDialogTheme);
        pDialog.setIndeterminate(true);
        pDialog.setMessage("Loading...");
        pDialog.setCancelable(false);
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.show();
        ApiInterface apiInterface = ApiClient.getApiClient();
        Call<DeleteResponse> call;

        // Type 1 goes to the pallet endpoint. Every other type, including 0, uses the regular
        // delete endpoint.
        if (lot.getLotType() == 1) {
            //pallet lot
            call = apiInterface.deletePalletLot(lot.getId(), "Bearer " + authorizationToken, companyId);
        } else {
            call = apiInterface.deleteLot(lot.getId(), "Bearer " + authorizationToken, companyId);
        }


        call.enqueue(new Callback<DeleteResponse>() {
            @Override
            public void onResponse(Call<DeleteResponse> call, Response<DeleteResponse> response) {
                if (response.isSuccessful()) {
                    DeleteResponse deleteResponse = response.body();
                    if (deleteResponse != null) {
                        // Success is matched case-insensitively. The lot object itself is removed
                        // rather than the entry at adaptorposition, which may have shifted. The
                        // index only drives the removal animation. notifyDataSetChanged then
                        // rebinds every row, refreshing the indexes the click listeners captured.
                        if (deleteResponse.getStatus().equalsIgnoreCase("success")) {

                            lotList.remove(lot);
                            notifyItemRemoved(adaptorposition);
                            notifyDataSetChanged();
                            Toast.makeText(context, "Lot deleted successfully", Toast.LENGTH_SHORT).show();
                        } else {

                            // A non-success status whose message is "Unauthenticated." (any case)
                            // sends the user to LoginActivity and finishes the host activity. Any
                            // other message is shown as received.
                            if (deleteResponse.getMessage().equalsIgnoreCase("Unauthenticated.")) {

                                Toast.makeText(context, "Session expired. Please login to proceed", Toast.LENGTH_LONG).show();
                                // goto login activity
                                Intent i = new Intent(context, LoginActivity.class);
                                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                context.startActivity(i);
                                ((Activity) context).finish();

                            } else {

                                Toast.makeText(context, deleteResponse.getMessage(), Toast.LENGTH_SHORT).show();
                            }


                        }
                    } else {


                        Toast.makeText(context, "Oops! something went wrong", Toast.LENGTH_SHORT).show();

                    }

                } else {
                    Toast.makeText(context, "Oops! something went wrong", Toast.LENGTH_SHORT).show();
                }
                // Dismissed after every HTTP response, successful or not. onFailure dismisses it
                // for network errors.
                pDialog.dismiss();
            }

            @Override
            public void onFailure(Call<DeleteResponse> call, Throwable t) {
                pDialog.dismiss();
                Toast.makeText(context, "Server not responding", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Sends a new lot number for one lot, using the same credentials, progress dialog and
     * session-expiry handling as deleteLot. Success is reported only with a toast; no entry in
     * lotList is changed here.
     */
    private void updateLotNumber(Lot lot, int adaptorposition, String newLotNumber) {
        SharedPreferences prefs = context.getSharedPreferences(
                "loginPreference", Context.MODE_PRIVATE);
        String authorizationToken = prefs.getString("access_token", Constants.NULL);
        String companyId = prefs.getString("companyID", Constants.NULL);

        ProgressDialog pDialog = new ProgressDialog(context, R.style.exitDialogTheme);
        pDialog.setIndeterminate(true);
        pDialog.setMessage("Loading...");
        pDialog.setCancelable(false);
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.show();


        ApiInterface apiInterface = ApiClient.getApiClient();
        // The lot id and its auction id go with the new number. newLotNumber arrives as typed,
        // checked only for emptiness by the dialog.
        Call<LotNumberUpdateResponse> call = apiInterface.updateLotNumber(lot.getId(), lot.getAuction_id(), newLotNumber, "Bearer " + authorizationToken, companyId);
        call.enqueue(new Callback<LotNumberUpdateResponse>() {
            @Override
            public void onResponse(Call<LotNumberUpdateResponse> call, Response<LotNumberUpdateResponse> response) {

                if (response.isSuccessful()) {
                    LotNumberUpdateResponse lotNoResponse = response.body();
                    if (lotNoResponse != null) {
                        if (lotNoResponse.getStatus().equalsIgnoreCase("success")) {
                            Toast.makeText(context, "Lot number updated successfully", Toast.LENGTH_SHORT).show();
                        } else {
                            if (lotNoResponse.getMessage().equalsIgnoreCase("Unauthenticated.")) {
                                Toast.makeText(context, "Session expired. Please login to proceed", Toast.LENGTH_LONG).show();
                                // goto login activity
                                Intent i = new Intent(context, LoginActivity.class);
                                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                context.startActivity(i);
                                ((Activity) context).finish();
                            } else {
                                Toast.makeText(context, lotNoResponse.getMessage(), Toast.LENGTH_SHORT).show();
                            }

                        }
                    } else {
                        Toast.makeText(context, "Oops! something went wrong", Toast.LENGTH_SHORT).show();

                    }

                } else {
                    Toast.makeText(context, "Oops! something went wrong", Toast.LENGTH_SHORT).show();
                }
                pDialog.dismiss();
            }

            @Override
            public void onFailure(Call<LotNumberUpdateResponse> call, Throwable t) {
                pDialog.dismiss();
                Toast.makeText(context, "Server not responding", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Includes the footer placeholder while it is in the list.
     */
    @Override
    public int getItemCount() {
        return lotList.size();
    }

    /**
     * Only the last position can be the footer, and only while isLoadingAdded is true. With 10
     * entries and the flag set, position 9 is loading and positions 0 to 8 are items. On an empty
     * list, size - 1 is -1, which no position matches.
     */
    @Override
    public int getItemViewType(int position) {
        return (position == lotList.size() - 1 && isLoadingAdded) ? loading : item;
    }

    /**
     * Adopts the caller's list as lotList without copying, so later add and remove calls change
     * that list too, then redraws every row. isLoadingAdded is left unchanged.
     */
    public void setItems(List<Lot> models) {
        lotList = models;
        notifyDataSetChanged();
    }

    /**
     * Negative positions are clamped to 0, so removeLoadingFooter's size - 1 becomes 0 on an empty
     * list. get(0) on an empty list still throws IndexOutOfBoundsException.
     */
    private Lot getItem(int position) {
        if (position < 0) {
            position = 0;
        }
        Lot Lot;
        Lot = (Lot) lotList.get(position);
        return Lot;
    }

    /**
     * Appends and notifies only the new last position, so a single row is inserted instead of the
     * whole list being redrawn.
     */
    public void add(Lot mr) {

        lotList.add(mr);
        notifyItemInserted(lotList.size() - 1);
    }

    /**
     * Adds the lots one by one, with one insert notification per lot. An empty list changes
     * nothing.
     */
    public void addAll(List<Lot> moveResults) {
        for (Lot result : moveResults) {
            add(result);
        }
    }

    /**
     * Removes the first entry equal to the given lot, by List.indexOf. A lot not in the list is
     * ignored.
     */
    private void remove(Lot moveResult) {
        int position = lotList.indexOf(moveResult);
        if (position > -1) {
            lotList.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * Resets the footer flag first. Then it repeatedly removes the head entry, footer included,
     * with one removal notification each, until the list is empty.
     */
    public void clear() {
        isLoadingAdded = false;
        while (getItemCount() > 0) {
            remove(getItem(0));
        }
    }

    /**
     * Counts the footer placeholder, so a list holding only the footer is not empty.
     */
    public boolean isEmpty() {
        return getItemCount() == 0;
    }

    /**
     * The placeholder is a new blank Lot appended last. Setting the flag before the insert makes
     * getItemViewType treat it as the loading row when it is bound.
     */
    public void addLoadingFooter() {
        isLoadingAdded = true;
        add(new Lot());
    }

    /**
     * Clears the flag and removes the last entry, which should be the placeholder from
     * addLoadingFooter. At least one entry must exist, or getItem throws.
     */
    public void removeLoadingFooter() {
        isLoadingAdded = false;
        int position = lotList.size() - 1;
        Lot result = getItem(position);
        if (result != null) {
            lotList.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * Returns the live list, footer included when present. Changes made through it are not
     * notified to the RecyclerView.
     */
    public List<Lot> getItems() {
        return lotList;
    }

    /**
     * Looks up the card's views once at creation, so binding does not search the layout again.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {
        private TextView title, tv_lotNo, tv_auctionNo, description, created, startPrice, reservePrice, quantity;
        private ImageView menu_icon;
        private ProgressBar progressBar;

        private ViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title);
            tv_lotNo = (TextView) itemView.findViewById(R.id.tv_lotNo);
            tv_auctionNo = (TextView) itemView.findViewById(R.id.tv_auctionNo);
            description = (TextView) itemView.findViewById(R.id.description);
            created = (TextView) itemView.findViewById(R.id.created);
            startPrice = (TextView) itemView.findViewById(R.id.startPrice);
            reservePrice = (TextView) itemView.findViewById(R.id.reservePrice);
            quantity = (TextView) itemView.findViewById(R.id.quantity);
            menu_icon = (ImageView) itemView.findViewById(R.id.menu_icon);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progress_bar);

        }
    }

}
