/*
 * Shows a list of image URL strings as cropped thumbnails loaded with Glide, each with a delete
 * icon. A delete tap hands the row position to DeleteImageClickListner. removeImage and addImage
 * edit the shared list and refresh every row. Tapping a thumbnail sets
 * AddLotFragment.returnFromCamera, then opens ImageViewerActivity with the URL passed as a "link"
 * extra.
 */
package com.belvilor.equipbid.adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvilor.equipbid.R;
import com.belvilor.equipbid.activities.ImageViewerActivity;
import com.belvilor.equipbid.clicklisteners.DeleteImageClickListner;
import com.belvilor.equipbid.fragments.AddLotFragment;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class UpcImagesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<String> imagesList;
    private DeleteImageClickListner itemListener;

    public UpcImagesAdapter(Context context, List<String> imagesList, DeleteImageClickListner initEventListener) {
        this.context = context;
        this.imagesList = imagesList;
        this.itemListener = initEventListener;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
                                                      int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.images_cardview, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder,
                                 int position) {
        final ViewHolder myViewHolder = (ViewHolder) holder;
        // Crops to fill the view, shows ic_error_image if loading fails, caches both source and
        // transformed images on disk, and loads at high priority.
        RequestOptions myOptions = new RequestOptions()
                .centerCrop()
                .error(R.drawable.ic_error_image)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .priority(Priority.HIGH);

        Glide.with(context)
                .load(imagesList.get(position))
                .apply(myOptions)
                .into(myViewHolder.image);

        // The position is captured at bind time. removeImage refreshes the whole list, which
        // rebinds rows and renews these captured positions.
        myViewHolder.deleteImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemListener.deleteImage(v, position);
            }
        });
        myViewHolder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The static flag on AddLotFragment is set before the viewer starts.
                AddLotFragment.returnFromCamera = true;
                Intent intent = new Intent(context, ImageViewerActivity.class);
                Bundle mBundle = new Bundle();
                mBundle.putString("image_type", "link");
                mBundle.putString("image_link", imagesList.get(position));
                intent.putExtras(mBundle);
                context.startActivity(intent);
            }
        });
    }

    /**
     * Removes by index. An index outside the list throws IndexOutOfBoundsException from
     * List.remove.
     */
    public void removeImage(int position) {
        imagesList.remove(position);
        notifyDataSetChanged();
    }

    public void addImage(String url) {
        imagesList.add(url);
        notifyDataSetChanged();
    }

    /**
     * Removes only the first entry equal to r and does nothing if there is none. indexOf returns
     * -1 in that case.
     */
    private void remove(String r) {
        int position = imagesList.indexOf(r);
        if (position > -1) {
            imagesList.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * Each pass removes the current head and notifies that single removal, so the loop ends once
     * the list is empty. A null list skips the loop.
     */
    public void clear() {
        while (getItemCount() > 0) {
            remove(getItem(0));
        }
        notifyDataSetChanged();
    }

    private String getItem(int position) {
        return imagesList.get(position);
    }

    @Override
    public int getItemCount() {
        return imagesList == null ? 0 : imagesList.size();
    }

    /**
     * The ID is the row position itself, so it shifts when earlier images are removed.
     */
    @Override
    public long getItemId(int i) {
        return i;
    }

    private class ViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView image;
        ImageView deleteImage;

        private ViewHolder(View v) {
            super(v);
            image = v.findViewById(R.id.image);
            deleteImage = v.findViewById(R.id.deleteImage);
        }
    }
}
