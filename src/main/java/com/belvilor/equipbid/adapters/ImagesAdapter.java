/*
 * Shows AllImages entries as image cards in two modes. With the constructor that takes listeners,
 * each row has delete and edit buttons and can be dragged by a long press. With isEdit true, the
 * buttons are hidden and no drag is wired up. Rows typed "existing" are loaded from the API base
 * URL. Other rows are loaded as given, get a WebP warning label, and are removed from the list if
 * Glide fails to load them. Drag moves go through onItemMove, which moves entries and swaps their
 * image numbers so the numbers stay tied to list order. An image tap opens ImageViewerActivity
 * with a type that matches the entry.
 */
package com.belvilor.equipbid.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvilor.equipbid.R;
import com.belvilor.equipbid.activities.ImageViewerActivity;
import com.belvilor.equipbid.clicklisteners.DeleteImageClickListner;
import com.belvilor.equipbid.fragments.AddLotFragment;
import com.belvilor.equipbid.listeners.ItemTouchHelperAdapter;
import com.belvilor.equipbid.listeners.ItemTouchHelperViewHolder;
import com.belvilor.equipbid.listeners.OnStartDragListener;
import com.belvilor.equipbid.models.AllImages;
import com.belvilor.equipbid.retrofit.ApiClient;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.Collections;
import java.util.List;

public class ImagesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemTouchHelperAdapter {

    private List<AllImages> imagesList;
    private Context context;
    private DeleteImageClickListner itemListener;
    private static final String TAG = "ImagesAdapter";

    /**
     * Defaults to false. Only the second constructor changes it.
     */
    private Boolean isEdit = false;

    /**
     * isEdit stays false here, so rows show delete and, for "uri" images, edit, and a long press
     * starts a drag.
     */
    public ImagesAdapter(Context context, List<AllImages> imagesList, DeleteImageClickListner itemListener,
                         OnStartDragListener dragListener) {
        this.context = context;
        this.imagesList = imagesList;
        this.itemListener = itemListener;
        mDragStartListener = dragListener;
    }
    /**
     * Both listeners are null here. With isEdit true the buttons are hidden and no long-press drag
     * is set up.
     */
    public ImagesAdapter(Context context, List<AllImages> imagesList, Boolean isEdit) {
        this.context = context;
        this.imagesList = imagesList;
        this.itemListener = null;
        this.isEdit = isEdit;
        mDragStartListener  = null;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.images_cardview, parent, false);
        ViewHolder vh = new ViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        final ViewHolder viewHolder = (ViewHolder) holder;
        // Center-crops the image and shows ic_error_image on failure. It caches both the source
        // and the resized image on disk, skips the memory cache, and loads at high priority.
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .error(R.drawable.ic_error_image)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .skipMemoryCache(true)
                .priority(Priority.HIGH);
        // Holders are recycled, so the WebP label has to be reset here. Otherwise a label shown
        // for an earlier row would stay visible.
        viewHolder.webpError.setVisibility(View.GONE);
        String type = imagesList.get(position).getType();
        String img = imagesList.get(position).getImage();
        if (type.equalsIgnoreCase("existing")) {
            Log.d(TAG, "onBindViewHolder: " + ApiClient.getBaseUrl() + img);
            // Relative paths are joined to the base URL after one leading slash is removed. For
            // example, "/uploads/a.jpg" becomes base URL + "uploads/a.jpg". Paths starting with
            // "http" are left as they are. The log line above prints the path before this change.
            if(img != null && !img.startsWith("http")){
                img = ApiClient.getBaseUrl() + img.replaceFirst("^/", "");
            }
            Glide.with(context).load(img).apply(options).into(viewHolder.image);

        } else {
            // The extension is taken from the last dot. For example, "photo.WEBP" gives ".WEBP",
            // which matches case-insensitively and shows the label. The image is still loaded.
            if (img != null && img.contains(".")) {
                Log.d(TAG, "onBindViewHolder: " + img.substring(img.lastIndexOf(".")));
                if (img.substring(img.lastIndexOf(".")).equalsIgnoreCase(".webp")) {
                    viewHolder.webpError.setVisibility(View.VISIBLE);
                }
            }
            // On a failed load, the entry whose image number matches this row is dropped from the
            // list and all rows refresh. Any exception is swallowed.
            final AllImages boundImage = imagesList.get(position);
            Glide.with(context).load(img).apply(options).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object o, Target<Drawable> target, boolean b) {
                    // Remove the image that failed to load
                    try {
                        // Find the entry with this row's image number
                        AllImages allImagesNull = null;
                        for (final AllImages key : imagesList) {
                            if (key.getImageNumber() == boundImage.getImageNumber()) {
                                allImagesNull = key;
                                break;
                            }
                        }
                        // If no entry matched, allImagesNull is still null and is passed to remove
                        // as it is.
                        imagesList.remove(allImagesNull);
                        //Notifying the Adapter
                        notifyDataSetChanged();
                    } catch (Exception e1) {

                    }
                    // Returning false lets Glide carry on and show the error drawable in the view.
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable drawable, Object o, Target<Drawable> target, DataSource
                        dataSource, boolean b) {
                    // Returning false lets Glide put the loaded drawable into the view as usual.
                    return false;
                }
            }).into(viewHolder.image);
        }

        viewHolder.deleteImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the tap happens, not at bind time, so it reflects
                // later moves and removals. It is NO_POSITION while the row is being removed or
                // after a full data reset.
                if (viewHolder.getBindingAdapterPosition() != RecyclerView.NO_POSITION) {
                    itemListener.deleteImage(v, viewHolder.getBindingAdapterPosition());
                }
            }
        });

        viewHolder.editImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewHolder.getBindingAdapterPosition() != RecyclerView.NO_POSITION) {
                    // Uses the same click-time position check as delete.
                    itemListener.editImage(v, viewHolder.getBindingAdapterPosition());
                }
            }
        });

        viewHolder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position = viewHolder.getBindingAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                AddLotFragment.returnFromCamera = true;
                Intent intent = new Intent(context, ImageViewerActivity.class);
                Bundle bundle = new Bundle();

                // Maps the entry type to image_type: "uri" stays uri, "existing" stays existing,
                // and any other type becomes link. image_link is always the raw getImage() value,
                // without the base URL added in onBindViewHolder.
                if (imagesList.get(position).getType().equalsIgnoreCase("uri")) {
                    bundle.putString("image_type", "uri");
                    bundle.putString("image_link", imagesList.get(position).getImage());
                } else if (imagesList.get(position).getType().equalsIgnoreCase("existing")) {
                    bundle.putString("image_type", "existing");
                    bundle.putString("image_link", imagesList.get(position).getImage());
                } else {
                    bundle.putString("image_type", "link");
                    bundle.putString("image_link", imagesList.get(position).getImage());
                }
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });
        if (!isEdit) {
            // Start a drag on long press
            viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // The holder is passed to the drag listener. Returning true marks the long
                    // press as handled.
                    mDragStartListener.onStartDrag(holder);
                    return true;
                }
            });
        }
        // ImageView Delete And Edit
        if (isEdit) {
            // In isEdit mode both buttons are hidden.
            viewHolder.editImage.setVisibility(View.GONE);
            viewHolder.deleteImage.setVisibility(View.GONE);
        } else {
            viewHolder.deleteImage.setVisibility(View.VISIBLE);
            // The edit button is shown only for "uri" entries.
            if (type.equalsIgnoreCase("uri")) {
                viewHolder.editImage.setVisibility(View.VISIBLE);
            } else {
                viewHolder.editImage.setVisibility(View.GONE);
            }
        }
    }


    @Override
    public int getItemCount() {
        return imagesList == null ? 0 : imagesList.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so they are not stable across moves or removals.
        return position;
    }

    public void removeImage(int position) {
        imagesList.remove(position);
        // Removes by index, so an out-of-range position throws. Every row is then rebound.
        notifyDataSetChanged();
    }

    public void addImage(AllImages lotImage) {
        imagesList.add(lotImage);
        notifyDataSetChanged();
    }


    private void remove(AllImages r) {
        // Finds the entry with equals(). An index of -1 means it was not found, and then nothing
        // changes.
        int position = imagesList.indexOf(r);
        if (position > -1) {
            imagesList.remove(position);
            notifyItemRemoved(position);
        }
    }

    public void clear() {
        // Removes the head entry until the list is empty, then refreshes everything.
        while (getItemCount() > 0) {
            remove(getItem(0));
        }
        notifyDataSetChanged();
    }

    private AllImages getItem(int position) {
        return imagesList.get(position);
    }

    /**
     * Also receives the select and clear callbacks used while dragging.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, ItemTouchHelperViewHolder {
        ImageView deleteImage;
        ImageView editImage;
        SimpleDraweeView image;
        TextView webpError;
        RelativeLayout imageItem;

        private ViewHolder(final View itemView) {
            super(itemView);
            imageItem = (RelativeLayout) itemView.findViewById(R.id.imageItem);
            image = (SimpleDraweeView) itemView.findViewById(R.id.image);
            webpError = itemView.findViewById(R.id.webpError);
            deleteImage = (ImageView) itemView.findViewById(R.id.deleteImage);
            // A tap on the row goes to mItemClickListener. Taps on the image are handled by the
            // image's own listener, set in onBindViewHolder.
            itemView.setOnClickListener(this);
            editImage = (ImageView) itemView.findViewById(R.id.editImage);
        }

        @Override
        public void onClick(View v) {
            if (mItemClickListener != null) {
                // Fires only after setOnItemClickListener has been called with a non-null
                // listener.
                mItemClickListener.onItemClick(v, getPosition());
            }
        }


        @Override
        public void onItemSelected() {
            // Turns the row black while it is being dragged.
            itemView.setBackgroundColor(Color.BLACK);
        }

        @Override
        public void onItemClear() {

            // A color of 0 is fully transparent, so this clears the drag highlight.
            itemView.setBackgroundColor(0);
        }
    }

    @Override
    public void onItemDismiss(int position) {
        // Removes the entry and sends a single-item notice so the removal animates.
        imagesList.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {

        // Both positions must lie inside the list. Otherwise nothing moves, but true is still
        // returned.
        if (fromPosition < imagesList.size() && toPosition < imagesList.size()) {
            String sNum;
            // For example, moving 0 to 2 in [A(1),B(2),C(3)]: at i=0 the swap gives [B,A,C], and
            // the numbers swap so B has 1 and A has 2. At i=1 the swap gives [B,C,A], so C has 2
            // and A has 3. Numbers stay tied to positions.
            if (fromPosition < toPosition) {
                for (int i = fromPosition; i < toPosition; i++) {
                    Collections.swap(imagesList, i, i + 1);
                    // swapping imagenumber
                    sNum = imagesList.get(i).getImageNumber();
                    imagesList.get(i).setImageNumber(imagesList.get(i + 1).getImageNumber());
                    imagesList.get(i + 1).setImageNumber(sNum);
                }
            } else {
                for (int i = fromPosition; i > toPosition; i--) {
                    Collections.swap(imagesList, i, i - 1);
                    // swapping imagenumber
                    sNum = imagesList.get(i).getImageNumber();
                    imagesList.get(i).setImageNumber(imagesList.get(i - 1).getImageNumber());
                    imagesList.get(i - 1).setImageNumber(sNum);
                }
            }
            // The whole shift is reported as one move from fromPosition to toPosition.
            notifyItemMoved(fromPosition, toPosition);
        }
        return true;
    }

    public void updateList(List<AllImages> list) {

        // The given list replaces the current one by reference, and every row is redrawn.
        this.imagesList = list;

        notifyDataSetChanged();
    }

    /**
     * Stays null until setOnItemClickListener is called.
     */
    OnItemClickListener mItemClickListener;

    /**
     * Null when the second constructor is used.
     */
    private final OnStartDragListener mDragStartListener;

    public void setOnItemClickListener(OnItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    public interface OnItemClickListener {
        public void onItemClick(View view, int position);

    }


}
