/*
 * Shows images stored on the device, one card per entry in a list of file paths, with Glide
 * loading each file into the card's image view.
 */
package com.belvilor.equipbid.adapters;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvilor.equipbid.R;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.List;

public class OfflineImagesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<String> imagesList;
    private Context context;

    /**
     * The list is kept by reference, so the adapter sees later changes to it once notified.
     */
    public OfflineImagesAdapter(Context context, List<String> images) {

        this.context = context;
        this.imagesList = images;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.offline_images_cardview, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final ViewHolder viewHolder = (ViewHolder) holder;
        // Each entry is treated as a filesystem path and turned into a file URI string before it
        // is passed to Glide.
        Uri uri = Uri.fromFile(new File(getItem(position)));
        Glide.with(context).load(uri.toString()).into(viewHolder.imageView);
    }

    private String getItem(int position) {
        return imagesList.get(position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be built before any paths exist. Binding
        // itself needs a non-null list.
        return imagesList == null ? 0 : imagesList.size();

    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        private ViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.imageView);
        }

    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so it changes for every entry after one that is inserted
        // or removed.
        return position;

    }

}
