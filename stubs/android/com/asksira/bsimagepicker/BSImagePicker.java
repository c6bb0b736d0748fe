// A small stand-in for BSImagePicker (com.asksira.bsimagepicker), which isn't served here.
package com.asksira.bsimagepicker;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * A bottom sheet listing the device's images (MediaStore, newest first) in a grid. Taps toggle
 * images; "Done" hands the chosen ones, as file URIs in the order they were picked, to the
 * OnMultiImageSelectedListener. The listener and the ImageLoaderDelegate (which draws the
 * thumbnails) are the parent fragment, or else the activity, as with the library.
 */
public class BSImagePicker extends BottomSheetDialogFragment {

    public interface OnMultiImageSelectedListener {
        void onMultiImageSelected(List<Uri> uriList, String tag);
    }

    public interface ImageLoaderDelegate {
        void loadImage(File imageFile, ImageView ivImage);
    }

    private static final String ARG_MIN = "minCount";
    private static final String ARG_MAX = "maxCount";
    private static final String ARG_TAG = "tag";

    private OnMultiImageSelectedListener listener;
    private ImageLoaderDelegate imageLoader;
    private final List<File> images = new ArrayList<>();
    private final List<File> selected = new ArrayList<>();
    private Button done;

    public static class Builder {
        /**
         * This stub stores the authority and never reads it, and it offers no camera; the library
         * uses the authority to share photos it takes with the camera.
         */
        private final String providerAuthority;
        private int minCount = 1;
        private int maxCount = Integer.MAX_VALUE;
        private String tag = "";

        /** The FileProvider authority of the app (the library shares camera files through it). */
        public Builder(String providerAuthority) {
            this.providerAuthority = providerAuthority;
        }

        /** Several images can be picked (the only mode this stand-in has). */
        public Builder isMultiSelect() {
            return this;
        }

        public Builder setMinimumMultiSelectCount(int count) {
            minCount = count;
            return this;
        }

        public Builder setMaximumMultiSelectCount(int count) {
            maxCount = count;
            return this;
        }

        /** Handed back with the result, to tell pickers apart. */
        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public BSImagePicker build() {
            Bundle args = new Bundle();
            args.putInt(ARG_MIN, minCount);
            args.putInt(ARG_MAX, maxCount);
            args.putString(ARG_TAG, tag);
            BSImagePicker picker = new BSImagePicker();
            picker.setArguments(args);
            return picker;
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        Fragment parent = getParentFragment();
        Object host = parent != null ? parent : context;
        if (!(host instanceof OnMultiImageSelectedListener) || !(host instanceof ImageLoaderDelegate)) {
            throw new IllegalStateException("The parent fragment or activity must implement "
                    + "OnMultiImageSelectedListener and ImageLoaderDelegate");
        }
        listener = (OnMultiImageSelectedListener) host;
        imageLoader = (ImageLoaderDelegate) host;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Context context = requireContext();
        loadImages();

        TextView title = new TextView(context);
        title.setText("Select images");
        title.setTextSize(18);
        done = new Button(context);
        done.setOnClickListener(v -> {
            List<Uri> uris = new ArrayList<>();
            for (File file : selected) {
                uris.add(Uri.fromFile(file));
            }
            listener.onMultiImageSelected(uris, requireArguments().getString(ARG_TAG));
            dismiss();
        });
        LinearLayout header = new LinearLayout(context);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        header.setPadding(pad, pad, pad, pad);
        header.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        header.addView(done);
        updateDone();

        GridView grid = new GridView(context);
        grid.setNumColumns(3);
        grid.setNestedScrollingEnabled(true);
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public Object getItem(int position) {
                return images.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                FrameLayout cell = (FrameLayout) convertView;
                if (cell == null) {
                    cell = new FrameLayout(context);
                    ImageView image = new ImageView(context) {
                        @Override
                        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                            super.onMeasure(widthMeasureSpec, widthMeasureSpec);
                        }
                    };
                    image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    cell.addView(image);
                }
                File file = images.get(position);
                imageLoader.loadImage(file, (ImageView) cell.getChildAt(0));
                cell.setForeground(selected.contains(file) ? new ColorDrawable(Color.argb(120, 0, 120, 255)) : null);
                return cell;
            }
        });
        grid.setOnItemClickListener((parent, view, position, id) -> {
            File file = images.get(position);
            if (selected.contains(file)) {
                selected.remove(file);
            } else if (selected.size() >= requireArguments().getInt(ARG_MAX)) {
                Toast.makeText(context, "You can select at most " + requireArguments().getInt(ARG_MAX) + " images",
                        Toast.LENGTH_SHORT).show();
            } else {
                selected.add(file);
            }
            updateDone();
            ((BaseAdapter) grid.getAdapter()).notifyDataSetChanged();
        });

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(header);
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return root;
    }

    /** "Done (n)" is enabled once the minimum count is picked. */
    private void updateDone() {
        done.setText("Done (" + selected.size() + ")");
        done.setEnabled(selected.size() >= requireArguments().getInt(ARG_MIN));
    }

    private void loadImages() {
        images.clear();
        try (Cursor cursor = requireContext().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (path != null && new File(path).exists()) {
                    images.add(new File(path));
                }
            }
        }
    }
}
