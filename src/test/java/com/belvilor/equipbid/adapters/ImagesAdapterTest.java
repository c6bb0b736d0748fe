/*
 * Exercises the lot form's photo strip under Robolectric, with native graphics so the images are
 * actually drawn. CameraRoll is registered under the MediaStore authority and serves whatever
 * paths the test puts in its static list, so a "camera shot" is just a path appended while the
 * camera intent is out. The @Before method resets shared static state, grants camera and storage
 * permissions and registers an activity for the still-image intent. The tests then run three
 * flows: the full add-lot flow (camera, gallery, crop, delete, full-screen view, upload order), a
 * touch drag in the lot editor, and direct calls to ImagesAdapter.onItemMove.
 */
package com.belvilor.equipbid.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvilor.equipbid.LotsTestBase;
import com.belvilor.equipbid.R;
import com.belvilor.equipbid.activities.AddLotsActivity;
import com.belvilor.equipbid.activities.EditLotActivity;
import com.belvilor.equipbid.activities.ImageViewerActivity;
import com.belvilor.equipbid.activities.LotsListingActivity;
import com.belvilor.equipbid.fragments.AddLotFragment;
import com.belvilor.equipbid.models.AllImages;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The photos of a lot form, from the camera and the gallery, cropped, moved, deleted, viewed. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImagesAdapterTest extends LotsTestBase {

    /** The device's photo store (MediaStore), oldest first, where the camera app saves its shots. */
    public static class CameraRoll extends ContentProvider {
        static final List<String> photos = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Each row carries the path in DATA and a 1-based _ID taken from its list position;
            // three paths give ids 1, 2 and 3.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID});
            for (int i = 0; i < photos.size(); i++) {
                cursor.addRow(new Object[]{photos.get(i), i + 1});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Every URI is reported as PNG, whatever it names.
            return "image/png";
        }

        /**
         * These tests never write to the photo store: insert returns null, and delete and update
         * report zero rows.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void aPhoneWithACameraApp() {
        // A static flag on the fragment survives between tests, so a camera round trip in an
        // earlier test could leave it true.
        AddLotFragment.returnFromCamera = false;
        CameraRoll.photos.clear();
        // After this, content-resolver queries on MediaStore URIs reach CameraRoll.
        Robolectric.setupContentProvider(CameraRoll.class, MediaStore.AUTHORITY);
        // Both storage permissions are granted so the one checked on the running SDK level is
        // held.
        shadowOf((Application) context()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_MEDIA_IMAGES);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.Camera";
        // Makes the package manager resolve INTENT_ACTION_STILL_IMAGE_CAMERA, giving the camera
        // button an activity to start.
        shadowOf(context().getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA), camera);
    }

    @Test
    public void cameraAndGalleryPhotosAreCroppedDeletedViewedAndUploadedInOrder() {
        // This photo exists before the camera opens; the count of 3 below (two shots plus one
        // gallery pick) shows it is not taken as a new shot.
        CameraRoll.photos.add(photo("earlier.png").getPath());
        AddLotsActivity add = addLotsTo("Spring Tool Auction");
        View lot = page(add, 1);
        type(lot, R.id.et_title, "Router");
        type(lot, R.id.et_description, "Router, two bits");
        RecyclerView images = lot.findViewById(R.id.imagesRecyclerview);

        // the camera app takes two shots, which land in the photo store
        assertTrue(lot.findViewById(R.id.btn_camera).performClick());
        // get pops the recorded intent, so the camera request is consumed here.
        ShadowActivity.IntentForResult camera = shadowOf(add).getNextStartedActivityForResult();
        assertEquals(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA, camera.intent.getAction());
        CameraRoll.photos.add(photo("shot-1.png").getPath());
        CameraRoll.photos.add(photo("shot-2.png").getPath());
        // The still-image action returns no picture, so the result is cancelled with no data; the
        // new shots are found in the photo store anyway.
        shadowOf(add).receiveResult(camera.intent, Activity.RESULT_CANCELED, null);
        pickFromGallery(add, lot, photo("box.png"));
        // shot-1, shot-2 and box.png; earlier.png is left out.
        assertEquals(3, images.getAdapter().getItemCount());

        // crop the second shot
        layout(images);
        // Child 1 is shot-2, the second camera photo.
        assertTrue(images.getChildAt(1).findViewById(R.id.editImage).performClick());
        // peek leaves the crop request queued for deliver to answer.
        Intent crop = shadowOf(add).peekNextStartedActivityForResult().intent;
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
        // The cropper's Crop button is found by its text and pressed, which finishes the cropper
        // with its result.
        assertTrue(find(cropper.getWindow().getDecorView(), v -> v instanceof Button && "Crop".equals(((Button) v).getText())).performClick());
        deliver(add, cropper);

        // the first shot goes
        layout(images);
        // Child 0 is shot-1; the strip is left as the cropped photo, then box.png.
        assertTrue(images.getChildAt(0).findViewById(R.id.deleteImage).performClick());
        assertEquals(2, images.getAdapter().getItemCount());

        // the cropped photo opens full screen
        layout(images);
        // After the delete, child 0 is the cropped photo.
        assertTrue(images.getChildAt(0).findViewById(R.id.image).performClick());
        Intent viewer = shadowOf(add).getNextStartedActivity();
        assertEquals(ImageViewerActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals("uri", viewer.getStringExtra("image_type"));
        // The viewer gets the photo as a file URI, and the cropped file is a jpg whose name starts
        // with "cropped".
        assertTrue(viewer.getStringExtra("image_link"), viewer.getStringExtra("image_link").matches("file:.*/cropped.*\\.jpg"));
        ImageViewerActivity full = Robolectric.buildActivity(ImageViewerActivity.class, viewer).setup().get();
        assertTrue(((ImageView) full.findViewById(R.id.imageView)).getDrawable() != null);

        assertTrue(lot.findViewById(R.id.btn_done).performClick());
        awaitToast("Number 5 lot has created");
        List<String> sent = new ArrayList<>();
        // Each image POST for server lot 7 becomes "number filename", with the filename read from
        // the multipart header; (?s) lets .* run across the body's line breaks.
        server.requests().stream().filter(r -> r.toString().equals("POST /api/v2/lot/7/image"))
                .forEach(r -> sent.add(part(r.body, "image_number") + " " + r.body.replaceAll("(?s).*filename=\"([^\"]+)\".*", "$1")));
        assertEquals(2, sent.size());
        // The uploads follow strip order, numbered from 1: the cropped photo first, then box.png.
        assertTrue(sent.toString(), sent.get(0).matches("1 cropped.*\\.jpg"));
        assertEquals("2 box.png", sent.get(1));
    }

    @Test
    public void aDraggedPhotoSwapsNumbersAndItsDeleteStillActsOnIt() {
        // Opens the list and taps the drill lot, so the editor loads its two server photos.
        LotsListingActivity lots = openLots();
        assertTrue(row(lots.findViewById(R.id.recyclerview), "Cordless Drill Driver 20V").performClick());
        EditLotActivity edit = next(lots, EditLotActivity.class);
        RecyclerView images = edit.findViewById(R.id.imagesRecyclerview);
        layout(images);
        View first = images.getChildAt(0);
        View second = images.getChildAt(1);

        // finger down on the first photo, hold, slide it past the second, lift
        long t = SystemClock.uptimeMillis();
        float x = first.getLeft() + first.getWidth() / 2f;
        float y = first.getTop() + first.getHeight() / 2f;
        // The down event at the first photo's centre gives the drag its starting point before the
        // long press begins it.
        images.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        assertTrue(first.performLongClick());
        // Shifts the centre by the gap between the two right edges plus 10 px, so it lands just
        // past the second photo. With 100 px photos at 0 and 100: 50 + 200 - 100 + 10 = 160.
        float to = x + second.getRight() - first.getRight() + 10;
        for (int step = 1; step <= 4; step++) {
            // Four moves 50 ms apart, each covering another quarter of the way, with a layout
            // after each so the swapped positions are in place before the next move.
            images.dispatchTouchEvent(MotionEvent.obtain(t, t + 50 * step, MotionEvent.ACTION_MOVE, x + (to - x) * step / 4, y, 0));
            layout(images);
        }
        // The finger lifts at the target 300 ms after the down event, which ends the drag.
        images.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, to, y, 0));
        // the X on the moved photo deletes that photo (drill-1), not the one now in its old slot
        assertTrue(first.findViewById(R.id.deleteImage).performClick());

        click(edit, R.id.btn_done);
        // The editor sends kept and deleted photos in a single PUT for lot 1.
        String update = awaitRequest("PUT /api/v2/lot/1/images").body;
        // drill-2 (id 2) is first now and takes number 0; drill-1 (id 1) is deleted
        assertTrue(update, update.matches(".*\"update_images\":\\[\\{\"image_id\":\"2\",\"image\":\"[^\"]*drill-2.png\",\"image_number\":\"0\"}].*"));
        assertTrue(update, update.contains("\"delete_images\":[{\"image_id\":\"1\""));
        awaitToast("Lot Edited Successfully!");
    }

    @Test
    public void aMovedPhotoTakesTheNumberOfTheSlotItLandsIn() {
        // Two new photos and one existing photo, "c", which is built with an extra fourth
        // argument.
        List<AllImages> photos = new ArrayList<>(Arrays.asList(new AllImages("a", "uri", "0"),
                new AllImages("b", "uri", "1"), new AllImages("c", "existing", "2", "9")));
        // Only the list is needed for moves, so the other constructor arguments are null.
        ImagesAdapter adapter = new ImagesAdapter(context(), photos, null, null);
        // Moving index 0 to 2 gives b, c, a, and each photo takes its new index as its number.
        assertTrue(adapter.onItemMove(0, 2));
        assertEquals("b0 c1 a2", numbers(photos));
        assertTrue(adapter.onItemMove(2, 0));
        assertEquals("a0 b1 c2", numbers(photos));
        // a move past the end changes nothing
        assertTrue(adapter.onItemMove(1, 3));
        assertEquals("a0 b1 c2", numbers(photos));
    }

    /**
     * Joins each photo's image and number with spaces, e.g. "a0 b1 c2".
     */
    private static String numbers(List<AllImages> photos) {
        StringBuilder out = new StringBuilder();
        for (AllImages photo : photos) {
            out.append(out.length() == 0 ? "" : " ").append(photo.getImage()).append(photo.getImageNumber());
        }
        return out.toString();
    }
}
