/*
 * Tests AppClass helpers used by the lot forms and offline uploads. These are the network check
 * under Robolectric's ConnectivityManager shadow, ordering and numbering of AllImages, dropping
 * duplicate server images, and the string forms used to store id lists and image lists. Image
 * results are compared through a helper that joins each image's path and number into one string.
 */
package com.belvilor.equipbid.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.belvilor.equipbid.AppTestBase;
import com.belvilor.equipbid.models.AllImages;

import org.junit.Test;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The rules the lot forms and the offline upload rest on: network check, image numbers, stored lists. */
public class AppClassTest extends AppTestBase {

    /**
     * Joins each image's path and number, such as "a" and "0" into "a0", so order and numbering
     * are checked in one comparison.
     */
    private static List<String> numbers(List<AllImages> images) {
        List<String> out = new ArrayList<>();
        for (AllImages image : images) {
            out.add(image.getImage() + image.getImageNumber());
        }
        return out;
    }

    @Test
    public void onlineOnlyWithAConnectedNetwork() {
        ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Robolectric's default active network counts as connected.
        assertTrue(AppClass.isOnline(context()));
        // A network that is only connecting does not count as online.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTING,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTING));
        assertFalse(AppClass.isOnline(context()));
        // No active network at all also means offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(AppClass.isOnline(context()));
    }

    @Test
    public void reorderingSortsByNumberAndRenumbersFromZero() {
        AllImages a = new AllImages("a", "uri", "3");
        AllImages b = new AllImages("b", "uri", "7");
        AllImages c = new AllImages("c", "uri", "5");
        List<AllImages> shown = new ArrayList<>(Arrays.asList(a, b, c));
        // The numbers 3, 7 and 5 sort to a, c, b and are renumbered 0, 1, 2.
        List<AllImages> sorted = AppClass.getReorderedImages(shown);
        assertEquals(Arrays.asList("a0", "c1", "b2"), numbers(sorted));
        // the shown list keeps its order; its images carry the new numbers
        assertEquals(Arrays.asList("a0", "b2", "c1"), numbers(shown));
        // The sorted list holds the same objects, which is why the shown list sees the new
        // numbers.
        assertSame(c, sorted.get(1));

        // The image numbers are compared as numbers, and the largest, 7, is returned.
        assertEquals(7, AppClass.getLargestImageNumber(Arrays.asList(new AllImages("x", "uri", "2"),
                new AllImages("y", "uri", "7"), new AllImages("z", "uri", "1"))));
        // A null list gives 0.
        assertEquals(0, AppClass.getLargestImageNumber(null));
    }

    @Test
    public void duplicatesOfAServerImageAreDroppedNewPhotosKept() {
        List<AllImages> images = Arrays.asList(
                new AllImages("http://h/1.png", "existing", "0", "11"),
                new AllImages("file:///new.png", "uri", "1"),
                new AllImages("http://h/1.png", "existing", "2", "11"),
                new AllImages("file:///new.png", "uri", "3"),
                new AllImages("file:///new.png", "existing", "4", "12"));
        assertEquals(Arrays.asList("http://h/1.png0", "file:///new.png1", "file:///new.png3"),
                numbers(AppClass.removeDuplicatesImages(images)));
    }

    @Test
    public void storedListsReadBackAsSaved() {
        // additional detail ids of an offline lot
        ArrayList<String> ids = new ArrayList<>(Arrays.asList("1", "4"));
        // A list of ids written to one string reads back equal.
        assertEquals(ids, AppClass.convertStringToArray(AppClass.convertArrayToString(ids)));
        // no details at all reads back as one empty entry, which the upload skips
        assertEquals(Arrays.asList(""), AppClass.convertStringToArray(AppClass.convertArrayToString(new ArrayList<>())));

        // photos of an offline lot, with the duplicate lots the server made
        AllImages photo = new AllImages("file:///can.png", "uri", "2");
        // The duplicate lot ids must survive the string round trip along with the path, type and
        // number.
        photo.setDuplicate_lots_ids(new ArrayList<>(Arrays.asList(8, 9)));
        List<AllImages> back = AppClass.convertStringToImageArray(AppClass.convertImageArrayToGsonString(Arrays.asList(photo)));
        assertEquals("file:///can.png", back.get(0).getImage());
        assertEquals("uri", back.get(0).getType());
        assertEquals("2", back.get(0).getImageNumber());
        assertEquals(Arrays.asList(8, 9), back.get(0).getDuplicate_lots_ids());
    }
}
