/*
 * Lists the parts of a zip request. Each row repeats the auction number, auction name and company
 * name given at construction, next to the part's name, lot range and image count. The zip status
 * code picks the status text, the tint colour and whether re-zip is shown. Share appears only when
 * the part has a zip URL. Share and re-zip taps pass the URL or part id to multiPartItemListener.
 * Binding errors are recorded in Crashlytics and logged, leaving the row as far as it was filled.
 */
package com.belvilor.equipbid.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvilor.equipbid.R;
import com.belvilor.equipbid.models.ZipRequestPartsItem;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.List;

public class ZipRequestMultiPartAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<ZipRequestPartsItem> list;
    private String auctionName;
    private String companyName;
    private int auctionNo;
    private multiPartItemListener listener;


    public ZipRequestMultiPartAdapter(Context context, List<ZipRequestPartsItem> list, multiPartItemListener listener, int auctionNo, String auctionName, String companyName) {
        this.context = context;
        this.list = list;
        this.listener = listener;
        this.auctionNo = auctionNo;
        this.auctionName = auctionName;
        this.companyName = companyName;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.zip_request_multi_part_item_view, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        final ViewHolder myHolder = (ViewHolder) holder;

        try {

            // Every row shows the same three auction values.
            myHolder.auction_no.setText(String.valueOf(auctionNo));
            myHolder.auction_name.setText(auctionName);
            myHolder.company_name.setText(companyName);
            myHolder.partNo.setText(list.get(position).getPartName());
            myHolder.startLotNo.setText(String.valueOf(list.get(position).getStartLotNo()));
            myHolder.EndLotNo.setText(String.valueOf(list.get(position).getEndLotNo()));
            myHolder.imageCount.setText(String.valueOf(list.get(position).getImagesCount()));

            // A part with no zip URL has its share icon hidden, and a recycled row has it shown
            // again once a URL exists.
            if(list.get(position).getZipUrl()!=null) {
                myHolder.share.setVisibility(View.VISIBLE);
            }else{
                myHolder.share.setVisibility(View.GONE);
            }

            // Status 1 means completed, with a green tint and re-zip shown. Status 0 means in
            // progress, with a yellow tint and re-zip hidden. Status 2 means failed, with a red
            // tint and re-zip shown. Any other code leaves the text, tint and re-zip visibility
            // from the holder's previous bind.
            if (list.get(position).getZipStatus() == 1) {
                myHolder.rezip.setVisibility(View.VISIBLE);
                myHolder.status.setText("Zip is Completed");
                myHolder.statusCont.setBackgroundTintList(context.getResources().getColorStateList(R.color.md_green_500));
            } else if (list.get(position).getZipStatus() == 0) {
                myHolder.rezip.setVisibility(View.GONE);
                myHolder.status.setText("Zip is in Progress");
                myHolder.statusCont.setBackgroundTintList(context.getResources().getColorStateList(R.color.md_yellow_500));
            } else if (list.get(position).getZipStatus() == 2) {
                myHolder.rezip.setVisibility(View.VISIBLE);
                myHolder.status.setText("Zip request Failed");
                myHolder.statusCont.setBackgroundTintList(context.getResources().getColorStateList(R.color.md_red_500));
            }
            // Copied into final locals so the click lambdas keep this row's values from bind time.
            final String zipUrl;
            if(list.get(position).getZipUrl()!=null){
                zipUrl=list.get(position).getZipUrl();
            }else{
                zipUrl=null;
            }
            final int itemID=list.get(position).getId();
            myHolder.share.setOnClickListener(v -> {
                // A tap does nothing without a URL.
                if(zipUrl!=null){
                    listener.shareItem(zipUrl);
                }
            });
            myHolder.rezip.setOnClickListener(v -> {
                // An id of 0 is skipped, so tapping re-zip then does nothing.
                if(itemID!=0){
                    listener.reZipItem(itemID);
                }
            });
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.e("ZipPart", e.toString());
        }
    }

    @Override
    public int getItemCount() {
        // Requires list to be non-null.
        return list.size();
    }

    public interface multiPartItemListener {
        void shareItem(String url);

        void reZipItem(int id);
    }

    /**
     * Looks up each row view once when the holder is created, so binds only set text, visibility,
     * tint and listeners.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {

        private TextView partNo;
        private TextView startLotNo;
        private TextView EndLotNo;
        private TextView imageCount;
        private TextView status;
        private TextView auction_no;
        private TextView auction_name;
        private TextView company_name;
        private Button rezip;
        private ImageView share;
        private LinearLayout statusCont;

        private ViewHolder(View v) {
            super(v);
            partNo = v.findViewById(R.id.partNo);
            startLotNo = v.findViewById(R.id.startLotNo);
            EndLotNo = v.findViewById(R.id.EndLotNo);
            imageCount = v.findViewById(R.id.imageCount);
            status = v.findViewById(R.id.status);
            rezip = v.findViewById(R.id.rezip);
            share = v.findViewById(R.id.share);
            statusCont = v.findViewById(R.id.statusCont);
            auction_no = v.findViewById(R.id.auction_no);
            auction_name = v.findViewById(R.id.auction_name);
            company_name = v.findViewById(R.id.company_name);
        }
    }

}
