/*
 * Checks model and helper code away from the screens: a catalogue pack must keep every field
 * through Gson parsing, a Gson round trip and an Android Parcel; GlideApp must hand out
 * GlideRequests; and StickerUtils.unzip must refuse an archive with an entry that climbs out of
 * its folder. The first test reads the catalogue file straight from disk, so the "{base}"
 * placeholder that the catalogue server swaps for its own URL is still in the values.
 */
package com.belvadex.wastickerstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;
import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;

import com.belvadex.wastickerstore.network.models.StickerPack;
import com.belvadex.wastickerstore.network.response.StickerPackResponse;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;


public class ModelTest extends AppTestBase {

    /**
     * Joins the fields into one string for a single comparison. It reads stickers.get(1), so any
     * pack passed in needs at least two stickers.
     */
    private static String fields(StickerPack pack) {
        return pack.identifier + pack.name + pack.publisher + pack.trayImageFile + pack.packageDesc + pack.url
                + pack.publisherEmail + pack.publisherWebsite + pack.privacyPolicyWebsite + pack.bgColor
                + pack.stickers.get(1).imageFile + pack.stickers.get(1).emojis + pack.getTrayImageName();
    }

    @Test
    public void packKeepsEveryFieldThroughGsonAndParcel() throws Exception {
        String json = new String(Files.readAllBytes(new File(catalogue, "sticker_packs.wasticker").toPath()), "UTF-8");
        StickerPack pack = new Gson().fromJson(json, StickerPackResponse.class).getSticker_packs().get(0);
        assertEquals("catsCat MoodsAna Lima{base}cats/tray.pngThree cats in three moods.https://stickers.example/cats"
                + "ana@stickers.examplehttps://ana.stickers.examplehttps://stickers.example/privacy#FFE0B2"
                + "{base}cats/2.png[😹, 😂]tray.png", fields(pack));
        StickerPack again = new Gson().fromJson(new Gson().toJson(pack), StickerPack.class);
        assertEquals(fields(pack), fields(again));

        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(pack, 0);
        // Rewinds the parcel so the read starts at the written pack instead of past its end.
        parcel.setDataPosition(0);
        StickerPack unparcelled = parcel.readParcelable(StickerPack.class.getClassLoader());
        assertEquals(fields(pack), fields(unparcelled));
        // fields only looks at the second sticker, so the count checks that the whole list
        // survived.
        assertEquals(3, unparcelled.stickers.size());
    }

    @Test
    public void glideAppHandsOutGlideRequests() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ImageView view = new ImageView(activity);
        GlideRequests requests = GlideApp.with(activity);
        requests.load(server.packsUrl() + "cats/tray.png").into(view);
        assertTrue(GlideApp.with(view) instanceof GlideRequests);
    }

    @Test
    public void unzipRefusesAnEntryOutsideTheFolder() throws Exception {
        File files = RuntimeEnvironment.getApplication().getFilesDir();
        File zip = new File(RuntimeEnvironment.getApplication().getCacheDir(), "evil.zip");
        // Closing the stream at the end of the try block writes the zip's central directory, which
        // the archive needs before it can be read back.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("evil/1.png"));
            out.write(1);
            out.putNextEntry(new ZipEntry("../escaped.png"));
            out.write(2);
        }
        StickerUtils.INSTANCE.unzip("evil");
        // The test expects that neither entry is extracted, not even the well-formed one, and that
        // the archive is left in the cache folder.
        assertFalse(new File(files, "evil/1.png").exists());
        assertFalse(new File(files.getParentFile(), "escaped.png").exists());
        assertTrue(zip.exists());
    }
}
