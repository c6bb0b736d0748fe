/*
 * Shows lot items in a RecyclerView, one row per item, with the column headers visible only on the
 * first row. Each bind parses the item's price string and takes its quantity, treating zero as 1.
 * It then shows price, quantity and their product with two decimals. Edit and delete taps go back
 * through PalletItemClickListener with the row's current layout position and the bound item. The
 * edit-mode flag given at construction hides the quantity, retail price and action sections on
 * every row.
 */
package com.belvilor.equipbid.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvilor.equipbid.R;
import com.belvilor.equipbid.models.LotItemsItem;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.text.DecimalFormat;
import java.util.List;

public class PalletLotItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private PalletItemClickListener callback;
    private Context context;
    private List<LotItemsItem> list;
    private Boolean isEditMode;

    /**
     * Scratch values shared by all rows. Each bind assigns price, qty and totalPrice before
     * reading them, so they only ever hold the most recently bound row.
     */
    private double price = 0;
    /**
     * Always two decimals with grouping. In a locale using comma grouping and a dot decimal,
     * 1234.5 becomes "1,234.50".
     */
    private DecimalFormat decimalFormat = new DecimalFormat("#,##0.00");
    private String qty = "";
    private Double totalPrice;

    public PalletLotItemAdapter(Context context, List<LotItemsItem> list, Boolean isEditMode, PalletItemClickListener callback) {
        this.context = context;
        this.list = list;
        this.isEditMode = isEditMode;
        this.callback = callback;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return getViewHolder(parent, LayoutInflater.from(context));
    }

    private RecyclerView.ViewHolder getViewHolder(ViewGroup parent, LayoutInflater inflater) {
        RecyclerView.ViewHolder holder;
        View view = inflater.inflate(R.layout.lot_pallet_item, parent, false);
        holder = new ViewHolder(view);

        return holder;
    }

    /**
     * Any exception while binding is recorded in Crashlytics and logged, and the row's price,
     * quantity and total are cleared. A non-numeric price or quantity lands here.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        final ViewHolder viewHolder = (ViewHolder) holder;
        try {
            final LotItemsItem item = list.get(position);
            // The position is read at click time, so it follows moves after binding. The item is
            // the one captured when the row was bound.
            viewHolder.itemEdit.setOnClickListener(view -> callback.onItemEditClicked(holder.getLayoutPosition(), item));
            viewHolder.itemDelete.setOnClickListener(view -> callback.onItemDeleteClicked(holder.getLayoutPosition(), item));
            // Recycled holders may have been row 0 before, so the else branch must hide the
            // headers again or they would reappear on later rows.
            if (position == 0) {
                viewHolder.headerQty.setVisibility(View.VISIBLE);
                viewHolder.headerTitle.setVisibility(View.VISIBLE);
                viewHolder.headerPrice.setVisibility(View.VISIBLE);
                viewHolder.headerTotalPrice.setVisibility(View.VISIBLE);
            } else {
                viewHolder.headerQty.setVisibility(View.GONE);
                viewHolder.headerTitle.setVisibility(View.GONE);
                viewHolder.headerPrice.setVisibility(View.GONE);
                viewHolder.headerTotalPrice.setVisibility(View.GONE);
            }
            viewHolder.itemTitle.setText(list.get(position).getTitle());
            // A null or empty price shows a blank price cell and resets price to 0, so the total
            // reads "$0.00". A parsed price of zero or less also leaves the price cell blank.
            if (list.get(position).getPrice() != null && !list.get(position).getPrice().isEmpty()){
                price = Double.parseDouble(list.get(position).getPrice());
                if (price > 0) {
                    viewHolder.itemPrice.setText("$" + decimalFormat.format(price));
                } else {
                    viewHolder.itemPrice.setText("");
                }
            }else{
                viewHolder.itemPrice.setText("");
                price = 0;
            }

            // A quantity of 0 is shown and multiplied as 1.
            if (list.get(position).getQuantity() == 0) {
                qty = "1";
            } else {
                qty = String.valueOf(list.get(position).getQuantity());
            }
            viewHolder.itemQty.setText(qty);

            // qty is parsed back from the string just built. Example: price "12.5" and quantity 3
            // give 37.5, shown as "$37.50".
            totalPrice = price * Integer.parseInt(qty);
            viewHolder.itemTotalPrice.setText("$" + decimalFormat.format(totalPrice));

            // The Boolean is unboxed here. A null flag throws inside the try and falls into the
            // catch below.
            if (isEditMode) {
                viewHolder.llQuantity.setVisibility(View.GONE);
                viewHolder.llRetail.setVisibility(View.GONE);
                viewHolder.llActions.setVisibility(View.GONE);
            } else {
                viewHolder.llQuantity.setVisibility(View.VISIBLE);
                viewHolder.llRetail.setVisibility(View.VISIBLE);
                viewHolder.llActions.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.d("exception", e.toString());
            viewHolder.itemPrice.setText("");
            viewHolder.itemQty.setText("");
            viewHolder.itemTotalPrice.setText("");
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so no bind is requested.
        return list == null ? 0 : list.size();
    }

    /**
     * Looks up each row view once when the holder is created, so binds only set text, visibility
     * and listeners.
     */
    private static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView itemPrice, itemTitle, itemQty, itemTotalPrice;
        private final ImageView itemEdit, itemDelete;
        private final TextView headerTitle, headerQty, headerPrice, headerTotalPrice;

        private final LinearLayout headerContainer, llQuantity, llRetail, llActions;

        private ViewHolder(View v) {
            super(v);
            itemPrice = v.findViewById(R.id.itemPrice);
            itemTitle = v.findViewById(R.id.itemTitle);
            itemQty = v.findViewById(R.id.itemQty);
            itemEdit = v.findViewById(R.id.itemEdit);
            itemDelete = v.findViewById(R.id.itemDelete);
            itemTotalPrice = v.findViewById(R.id.itemTotalPrice);

            headerContainer = v.findViewById(R.id.headerContainer);
            headerTitle = v.findViewById(R.id.headerTitle);
            headerQty = v.findViewById(R.id.headerQty);
            headerPrice = v.findViewById(R.id.headerPrice);
            headerTotalPrice = v.findViewById(R.id.headerTotalPrice);
            llQuantity = v.findViewById(R.id.llQuantity);
            llRetail = v.findViewById(R.id.llRetailPrice);
            llActions = v.findViewById(R.id.llActionButton);

        }
    }

    /**
     * Returns the list the adapter reads from, not a copy. Changes to it show on screen only after
     * a notify call.
     */
    public List<LotItemsItem> getList() {
        return list;
    }

    /**
     * Callbacks for the row's edit and delete icons. Both receive the layout position at tap time
     * and the item bound to that row.
     */
    public interface PalletItemClickListener {

        void onItemEditClicked(int position, LotItemsItem lotItemsItem);

        void onItemDeleteClicked(int position, LotItemsItem lotItemsItem);
    }

}
