/*
 * Lists auctions with paging support and actions on each row. A row is either an auction card or,
 * while isLoadingAdded is set, a progress row in the last slot, backed by a blank Auction that
 * addLoadingFooter appends and removeLoadingFooter takes out. Tapping a card opens
 * LotsListingActivity with the auction's identifiers. The row's popup menu either opens
 * ZipRequestActivity or, after a confirmation, calls deleletAuction. That method sends the delete
 * request with the stored token and company id and removes the row when the server reports
 * success. The context must be an Activity, since an expired session finishes it.
 */
package com.belvilor.equipbid.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.belvilor.equipbid.R;
import com.belvilor.equipbid.activities.LoginActivity;
import com.belvilor.equipbid.activities.LotsListingActivity;
import com.belvilor.equipbid.activities.ZipRequestActivity;
import com.belvilor.equipbid.models.Auction;
import com.belvilor.equipbid.models.DeleteResponse;
import com.belvilor.equipbid.models.LoadingVH;
import com.belvilor.equipbid.retrofit.ApiClient;
import com.belvilor.equipbid.utils.AppClass;
import com.belvilor.equipbid.utils.Constants;
import com.bumptech.glide.Glide;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AuctionsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * True while the last list entry is the loading placeholder. getItemViewType reads it to
     * choose the last row's type.
     */
    private boolean isLoadingAdded = false;
    private List<Auction> auctionList;
    /**
     * View type codes: 1 is the progress row and 0 is an auction card.
     */
    private static final int loading = 1;
    private static final int item = 0;

    public AuctionsAdapter(Context context) {
        this.auctionList = new ArrayList<>();
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for an unknown type; getItemViewType only ever returns the two handled codes.
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(context);
        switch (viewType) {
            case item:
                viewHolder = getViewHolder(parent, inflater);
                break;
            case loading:
                View view = inflater.inflate(R.layout.item_progress, parent, false);
                viewHolder = new LoadingVH(view);
                break;
        }
        return viewHolder;
    }

    private RecyclerView.ViewHolder getViewHolder(ViewGroup parent, LayoutInflater inflater) {
        RecyclerView.ViewHolder viewHolder;
        View view = inflater.inflate(R.layout.auction_cardview, parent, false);
        viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        // Progress rows have nothing to bind, so only card rows are filled in.
        if (getItemViewType(position) == item) {
            ViewHolder viewHolder = (ViewHolder) holder;
            // Any failure while binding is reported to Crashlytics, and
            // the row keeps whatever it had bound so far.
            try {
                viewHolder.name.setText(auctionList.get(position).getName());
                viewHolder.tv_auctionNo.setText("Auction # " + auctionList.get(position).getAuction_no());
                // The API timestamp is reformatted for display by
                // AppClass.ConvertApiIntoDateTimeFormat.
                viewHolder.created.setText("Created: " + AppClass.ConvertApiIntoDateTimeFormat(auctionList.get(position).getCreated_at()));
                viewHolder.totalLots.setText(auctionList.get(position).getLot_count());
                viewHolder.imagesLot.setText(auctionList.get(position).getImages_lot_count());
                // A thumbnail of "0" means no image: Glide loads nothing and the row shows the placeholder.
                if (auctionList.get(position).getThumbnail() != null && !auctionList.get(position).getThumbnail().equalsIgnoreCase("0")) {
                    // Thumbnail paths that come back with the localhost prefix are rewritten to
                    // the backend base URL. Any other path is loaded unchanged.
                    Glide.with(context)
                            .load(auctionList.get(position).getThumbnail().replace("http://localhost:8000/", ApiClient.getBaseUrl()))
                            .into(viewHolder.image);
                } else {
                    // Clearing cancels any pending Glide load on this recycled view, so an earlier
                    // auction's image cannot arrive later and replace the placeholder.
                    Glide.with(context).clear(viewHolder.image);
                    viewHolder.image.setImageResource(R.drawable.ic_error_image);
                }

                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Guards against an empty list and a null entry. Rows whose auction has no
                        // id open nothing.
                        if (auctionList.size() > 0 && auctionList.get(position) != null) {
                            Auction selectedAuction = auctionList.get(position);
                            if (selectedAuction.getId() != null) {
                                Intent intent = new Intent(context, LotsListingActivity.class);
                                // The Bundle carries the auction's id, number, title, last lot and
                                // start lot number under these keys.
                                Bundle bundle = new Bundle();
                                bundle.putString("auction_id", selectedAuction.getId());
                                bundle.putString("auction_no", selectedAuction.getAuction_no());
                                bundle.putString("auction_title", selectedAuction.getName());
                                bundle.putString("last_lot", selectedAuction.getLast_lot());
                                bundle.putString("start_lot_no", selectedAuction.getStart_lot_number());

                                intent.putExtras(bundle);
                                context.startActivity(intent);
                            }
                        }
                    }
                });

                viewHolder.menu_icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The popup is anchored to the row's menu icon.
                        PopupMenu popupMenu = new PopupMenu(context, viewHolder.menu_icon);
                        popupMenu.getMenuInflater().inflate(R.menu.auction_popup_menu, popupMenu.getMenu());
                        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem menuItem) {

                                if (menuItem.getItemId() == R.id.zip_item) {
                                    Intent intent = new Intent(context, ZipRequestActivity.class);
                                    // ZipRequestActivity receives only the auction id, under
                                    // "auctionID".
                                    intent.putExtra("auctionID",auctionList.get(position).getId());
                                    context.startActivity(intent);

                                } else if (menuItem.getItemId() == R.id.delete_item) {

                                    AlertDialog.Builder builder = new AlertDialog.Builder(context,R.style.exitDialogTheme);
                                    builder.setTitle("Delete");
                                    builder.setMessage("Are you sure you want to delete auction # "+auctionList.get(position).getAuction_no()+"?");

                                    builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Both the Auction and its bound position are passed
                                            // on. Removal later matches the object, while the
                                            // notification uses the position.
                                            deleletAuction(auctionList.get(position),position);
                                        }
                                    });
                                    builder.setNegativeButton(context.getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                        }
                                    });

                                    AlertDialog alertDialog = builder.create(); //create alert dialog
                                    alertDialog.show();
                                }
                                // Returning true marks every menu click as handled, including any
                                // item other than the two checked above.
                                return true;
                            }
                        });
                        popupMenu.show();
                    }
                });


            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
    }

    /**
     * Shows a non-cancelable progress dialog while the delete request runs. Every branch of the
     * callback dismisses it. The Bearer token and company id come from "loginPreference", with
     * Constants.NULL used when a key is absent.
     */
    private void deleletAuction(Auction auction, int position) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("loginPreference", Context.MODE_PRIVATE);
        String accessToken = sharedPreferences.getString("access_token", Constants.NULL);
        String companyID = sharedPreferences.getString("companyID", Constants.NULL);
        String auction_id = auction.getId();

        ProgressDialog progressDialog = new ProgressDialog(context,R.style.exitDialogTheme);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("deleting...");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        Call<DeleteResponse> call = ApiClient.getApiClient().deleteAuction(
                auction_id,
                "Bearer " + accessToken,
                companyID);

        // Retrofit runs the call in the background and on Android delivers these callbacks on the
        // main thread, so the toasts and list changes below run on the UI thread.
        call.enqueue(new Callback<DeleteResponse>() {
            @Override
            public void onResponse(Call<DeleteResponse> call, Response<DeleteResponse> response) {
                if (response.isSuccessful()) {
                    DeleteResponse deleteResponse = response.body();
                    if (deleteResponse != null) {
                        // The status is matched case-insensitively, so "SUCCESS" is also accepted.
                        if (deleteResponse.getStatus().equalsIgnoreCase("success")) {
                            // notifyDataSetChanged after the removal rebinds every row, so each
                            // row's listeners capture their new positions.
                            auctionList.remove(auction);
                            notifyItemRemoved(position);
                            notifyDataSetChanged();
                            Toast.makeText(context, "Auction deleted successfully", Toast.LENGTH_SHORT).show();
                            progressDialog.dismiss();
                        } else {
                            // An "Unauthenticated." message means the session has ended. The user
                            // is sent to LoginActivity with FLAG_ACTIVITY_CLEAR_TOP and the
                            // current Activity is finished.
                            if (deleteResponse.getMessage().equalsIgnoreCase("Unauthenticated.")) {
                                Toast.makeText(context, "Session expired. Please login to proceed", Toast.LENGTH_LONG).show();
                                progressDialog.dismiss();
                                Intent intent = new Intent(context, LoginActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                context.startActivity(intent);
                                ((Activity) context).finish();
                            } else {
                                // Any other server message is shown to the user as-is.
                                Toast.makeText(context, deleteResponse.getMessage(), Toast.LENGTH_SHORT).show();
                                progressDialog.dismiss();
                            }
                        }


                    } else {
                        Toast.makeText(context, "Oops! something went wrong", Toast.LENGTH_SHORT).show();
                        progressDialog.dismiss();
                    }
                } else {
                    // A non-2xx HTTP status lands here.
                    Toast.makeText(context, "Oops! something went wrong", Toast.LENGTH_SHORT).show();
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<DeleteResponse> call, Throwable t) {
                // Called when the request could not complete, for example on a network or parsing
                // failure.
                progressDialog.dismiss();
                Toast.makeText(context, "Server not responding", Toast.LENGTH_SHORT).show();
            }
        });


    }

    @Override
    public int getItemCount() {
        // The count includes the loading placeholder while it is present.
        return auctionList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with 5 entries and the footer added, positions 0 to 3 are cards and position 4
        // is the progress row; without the footer, all 5 are cards.
        return (position == auctionList.size() - 1 && isLoadingAdded) ? loading : item;
    }

    /**
     * Replaces the list by reference and redraws everything. isLoadingAdded is left unchanged, so
     * while it is set, the new list's last entry is drawn as the progress row.
     */
    public void setItems(List<Auction> auctions) {
        this.auctionList = auctions;
        notifyDataSetChanged();
    }

    /*
     * Helpers
     * _________________________________________________________________________________________________
     */
    private Auction getItem(int position) {
        return auctionList.get(position);
    }

    public void add(Auction auction) {
        auctionList.add(auction);
        // Notifies only the insertion at the new last index, so only that row is animated in.
        notifyItemInserted(auctionList.size() - 1);
    }

    public void addAll(List<Auction> auctions) {
        // Each auction goes through add(), giving one insertion notification per item.
        for (Auction auction : auctions) {
            add(auction);
        }
    }

    private void remove(Auction auction) {
        // indexOf matches through Auction.equals. An auction not found leaves the list unchanged.
        int position = auctionList.indexOf(auction);
        if (position > -1) {
            auctionList.remove(position);
            notifyItemRemoved(position);
        }
    }

    public void clear() {
        // The flag is reset before the loop, so no entry is treated as the footer during removal.
        isLoadingAdded = false;
        // Removes from the front one entry at a time, each with its own removal notification,
        // until the list is empty.
        while (getItemCount() > 0) {
            remove(getItem(0));
        }
    }

    public boolean isEmpty() {
        return getItemCount() == 0;
    }


    public void addLoadingFooter() {
        // The flag must be set along with the append so getItemViewType draws the new last entry
        // as the progress row.
        isLoadingAdded = true;
        add(new Auction());
    }

    public void removeLoadingFooter() {
        isLoadingAdded = false;

        // Removes whatever entry is last once the flag is cleared. An empty list gives -1 and
        // nothing is removed.
        int position = auctionList.size() - 1;
        if (position > -1) {
            Auction m = getItem(position);
            if (m != null) {
                auctionList.remove(position);
                notifyItemRemoved(position);
            }
        }
    }

    public List<Auction> getItems() {
        // Returns the live list, so changes made through it bypass the adapter's notifications.
        return auctionList;
    }

    /**
     * Caches the card's views once, so binding does not look them up again.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {

        private TextView name;
        private TextView tv_auctionNo;
        private TextView created;
        private TextView totalLots;
        private TextView imagesLot;
        private ImageView image, menu_icon;

        private ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            tv_auctionNo = itemView.findViewById(R.id.tv_auctionNo);
            created = itemView.findViewById(R.id.created);
            totalLots = itemView.findViewById(R.id.totalLots);
            imagesLot = itemView.findViewById(R.id.imagesLot);
            image = itemView.findViewById(R.id.image);
            menu_icon = itemView.findViewById(R.id.menu_icon);

        }
    }

}
