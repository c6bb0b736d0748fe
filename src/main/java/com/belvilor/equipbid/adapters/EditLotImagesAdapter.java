/*
 * Shows a list of LotImages as image cards and lets the user delete an image or open it in
 * ImageViewerActivity. The list passed to the constructor is stored, not copied, so removeImage,
 * addImage and clear change the caller's list and then tell RecyclerView to redraw. Each row loads
 * its URL with Glide. A delete tap is passed to the DeleteImageClickListner with the row position.
 * An image tap sets AddLotFragment.returnFromCamera before starting the viewer.
 */
package com.belvilor.equipbid.adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvilor.equipbid.R;
import com.belvilor.equipbid.activities.ImageViewerActivity;
import com.belvilor.equipbid.clicklisteners.DeleteImageClickListner;
import com.belvilor.equipbid.fragments.AddLotFragment;
import com.belvilor.equipbid.models.LotImages;
import com.bumptech.glide.Glide;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class EditLotImagesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<LotImages> imagesList;
    private Context context;
    private DeleteImageClickListner itemListener;

    public EditLotImagesAdapter(Context context, List<LotImages> imagesList, DeleteImageClickListner itemListener) {
        this.context = context;
        this.imagesList = imagesList;
        this.itemListener = itemListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view to the parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.images_cardview, parent, false);
        ViewHolder vh = new ViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

       // This cast holds because onCreateViewHolder only ever creates this adapter's ViewHolder.
       final ViewHolder viewHolder = (ViewHolder) holder;

        Glide.with(context)
                .load(imagesList.get(position).getUrl())
                .into(viewHolder.image);

        viewHolder.deleteImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position passed on is the one captured when the row was bound.
                itemListener.deleteImage(v, position);
            }
        });

        viewHolder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sets the static flag shared with AddLotFragment before it leaves for the viewer.
                AddLotFragment.returnFromCamera = true;
                Intent intent = new Intent(context, ImageViewerActivity.class);
                Bundle bundle = new Bundle();
                // The viewer gets image_type "link" and the row's URL as image_link.
                bundle.putString("image_type", "link");
                bundle.putString("image_link", imagesList.get(position).getUrl());
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });

    }


    @Override
    public int getItemCount() {
        // A null list counts as empty, so nothing is shown and no exception is thrown.
        return imagesList == null ? 0 : imagesList.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so an item's id changes when an item before it is removed.
        return position;
    }

    public void removeImage(int position) {
        // Removes by index, so an out-of-range position throws IndexOutOfBoundsException. Every
        // row is then rebound.
        imagesList.remove(position);
        notifyDataSetChanged();
    }

    public void addImage(LotImages lotImage) {
        imagesList.add(lotImage);
        notifyDataSetChanged();
    }


    /**
     * Finds the item with equals(). An index of -1 means it was not found, and then nothing
     * changes.
     */
    private void remove(LotImages r) {
        int position = imagesList.indexOf(r);
        if (position > -1) {
            imagesList.remove(position);
            notifyItemRemoved(position);
        }
    }

    public void clear() {
        // Removes the head item until the list is empty, with an item-removed notice each time,
        // then refreshes everything. With a null list the loop is skipped, but the refresh still
        // runs.
        while (getItemCount() > 0) {
            remove(getItem(0));
        }
        notifyDataSetChanged();
    }

    private LotImages getItem(int position) {
        return imagesList.get(position);
    }

    private class ViewHolder extends RecyclerView.ViewHolder {
        ImageView deleteImage;
        SimpleDraweeView image;

        private ViewHolder(View itemView) {
            super(itemView);
            image = (SimpleDraweeView) itemView.findViewById(R.id.image);
            deleteImage = (ImageView) itemView.findViewById(R.id.deleteImage);
        }
    }
}
