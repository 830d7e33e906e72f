/*
 * Exercises the sticker pack details screen end to end: opening the first pack from the home list,
 * its layout and view event, the already-added state, and the add flow. That flow unzips the pack,
 * asks WhatsApp to enable it and serves it back through the app's content provider. Failure paths
 * check the dialog text for a missing WhatsApp, a failed download and a validation error returned
 * with the result. openFirstPack is the common entry point, and dialogMessage reads the text of
 * the MessageDialogFragment that each failure path shows. WhitelistProvider plays the whitelist
 * check for the already-added case.
 */
package com.belvadex.wastickerstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.belvadex.wastickerstore.app.detail.StickerPackDetailsActivity;
import com.belvadex.wastickerstore.app.info.StickerPackInfoActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;

import start.StartApp;

public class PackTest extends AppTestBase {
    private static final String PROVIDER = "content://com.belvadex.wastore.stickercontentprovider/";

    /** The details screen of the home list's first pack, once its whitelist check has answered. */
    private StickerPackDetailsActivity openFirstPack() throws Exception {
        Activity main = StartApp.launchToHome();
        ((RecyclerView) main.findViewById(R.id.rvStickerPackList)).getChildAt(0).performClick();
        StickerPackDetailsActivity details = follow(main, StickerPackDetailsActivity.class);
        // The whitelist check's answer decides which of these two views becomes visible, so the
        // wait ends once the check has answered either way.
        StartApp.idleUntil(() -> details.findViewById(R.id.alreadyAddedText).getVisibility() == View.VISIBLE
                || details.findViewById(R.id.buttonAddToWhatsapp).getVisibility() == View.VISIBLE);
        return details;
    }

    private static String dialogMessage(Activity activity) throws Exception {
        // The dialog appears asynchronously, so the lookup by tag waits for it. The cast means
        // this helper works only for the details activity.
        StartApp.idleUntil(() -> ((StickerPackDetailsActivity) activity).getSupportFragmentManager().findFragmentByTag("MessageDialogFragment") != null);
        DialogFragment dialog = (DialogFragment) ((StickerPackDetailsActivity) activity).getSupportFragmentManager().findFragmentByTag("MessageDialogFragment");
        return ((TextView) dialog.getDialog().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void detailsShowThePackAndPostTheirEvent() throws Exception {
        StickerPackDetailsActivity details = openFirstPack();
        ActionBar bar = details.getSupportActionBar();
        assertEquals("Sticker pack details", bar.getTitle());
        assertTrue((bar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        assertEquals("Cat Moods", text(details.getWindow().getDecorView(), R.id.packNameTextView));
        assertEquals("Ana Lima", text(details.getWindow().getDecorView(), R.id.packPublisherTextView));
        assertEquals("Three cats in three moods.", text(details.getWindow().getDecorView(), R.id.packDescTextView));
        RecyclerView grid = details.findViewById(R.id.rvStickerList);
        int cell = details.getResources().getDimensionPixelSize(R.dimen.sticker_pack_details_image_size);
        // The span count is the grid width divided by the cell size, rounded down; for example, a
        // 1080-pixel grid with 250-pixel cells gives 4 columns.
        assertEquals(grid.getWidth() / cell, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(3, grid.getAdapter().getItemCount());
        // No whitelist provider is registered in this test, so the pack counts as not added and
        // the add button shows.
        assertEquals(View.VISIBLE, details.findViewById(R.id.buttonAddToWhatsapp).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.alreadyAddedText).getVisibility());
        details.findViewById(R.id.packWebsiteTextView).performClick();
        assertEquals("https://stickers.example/cats", Shadows.shadowOf(details).getNextStartedActivity().getDataString());
        StartApp.idleUntil(() -> gotEvent("stickerpack:view", "cats"));
        assertTrue(gotEvent("stickerpack:view", "cats"));
    }

    @Test
    public void addedPackShowsAlreadyAdded() throws Exception {
        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        // A package named com.whatsapp plus WhitelistProvider registered under the whitelist
        // authority makes the check report the pack as added.
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(whatsapp);
        ShadowContentResolver.registerProviderInternal("com.whatsapp.provider.sticker_whitelist_check", new WhitelistProvider());
        StickerPackDetailsActivity details = openFirstPack();
        assertEquals(View.VISIBLE, details.findViewById(R.id.alreadyAddedText).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.buttonAddToWhatsapp).getVisibility());
    }

    @Test
    public void addButtonUnzipsThePackAndAsksWhatsAppWhichReadsItFromOurProvider() throws Exception {
        StickerPackDetailsActivity details = openFirstPack();
        ShadowActivity shadow = Shadows.shadowOf(details);
        while (shadow.getNextStartedActivityForResult() != null) ;
        details.findViewById(R.id.buttonAddToWhatsapp).performClick();
        // The intent is started after the click rather than during it, so the test waits until one
        // appears.
        StartApp.idleUntil(() -> shadow.peekNextStartedActivityForResult() != null);
        Intent intent = shadow.getNextStartedActivityForResult().intent;
        assertEquals("com.whatsapp.intent.action.ENABLE_STICKER_PACK", intent.getAction());
        assertEquals("cats", intent.getStringExtra("sticker_pack_id"));
        assertEquals("com.belvadex.wastore.stickercontentprovider", intent.getStringExtra("sticker_pack_authority"));
        assertEquals("Cat Moods", intent.getStringExtra("sticker_pack_name"));
        // The pack's files land under <files>/cats because each entry in the server's zip carries
        // the pack's folder name.
        File sticker = new File(details.getFilesDir(), "cats/2.png");
        assertTrue(sticker.exists() && new File(details.getFilesDir(), "cats/tray.png").exists());

        ContentResolver resolver = details.getContentResolver();
        try (Cursor pack = resolver.query(Uri.parse(PROVIDER + "metadata/cats"), null, null, null, null)) {
            assertTrue(pack.moveToFirst());
            assertEquals("Cat Moods", pack.getString(pack.getColumnIndex("sticker_pack_name")));
            // The icon column holds the tray image's bare file name, not the URL the catalogue
            // gives.
            assertEquals("tray.png", pack.getString(pack.getColumnIndex("sticker_pack_icon")));
            assertEquals("https://play.google.com/store/apps/details?id=com.belvadex.wastore",
                    pack.getString(pack.getColumnIndex("android_play_store_link")));
        }
        try (Cursor stickers = resolver.query(Uri.parse(PROVIDER + "stickers/cats"), null, null, null, null)) {
            assertEquals(3, stickers.getCount());
            stickers.moveToPosition(1);
            assertEquals("2.png", stickers.getString(0));
            // Row 1 is the second sticker: its file name is in column 0, and its emojis, joined by
            // commas without spaces, are in column 1.
            assertEquals("😹,😂", stickers.getString(1));
        }
        try (AssetFileDescriptor file = resolver.openAssetFileDescriptor(Uri.parse(PROVIDER + "stickers_asset/cats/2.png"), "r")) {
            // A length equal to the unzipped file's shows that the provider serves the file
            // extracted into the app's files folder.
            assertEquals(sticker.length(), file.getLength());
        }

        // A cancelled result carrying a validation_error extra must put that text in the message
        // dialog.
        shadow.receiveResult(intent, Activity.RESULT_CANCELED, new Intent().putExtra("validation_error", "Tray too small"));
        assertEquals("Tray too small", dialogMessage(details));
    }

    @Test
    public void missingWhatsAppIsToldToTheUser() throws Exception {
        StickerPackDetailsActivity details = openFirstPack();
        // With activity checking on, starting an intent that no installed activity handles throws
        // ActivityNotFoundException, and the app must report it as WhatsApp not being installed.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        details.findViewById(R.id.buttonAddToWhatsapp).performClick();
        assertEquals(details.getString(R.string.whatsapp_not_installed), dialogMessage(details));
    }

    @Test
    public void failedDownloadIsToldToTheUser() throws Exception {
        File zipFolder = new File(catalogue, "cats");
        File aside = new File(catalogue, "cats-aside");
        StickerPackDetailsActivity details = openFirstPack();
        // The folder is moved only after the details screen is open, so the listing and tray image
        // still load. With the folder gone, the server answers the pack's zip with 404.
        rename(zipFolder, aside);
        try {
            details.findViewById(R.id.buttonAddToWhatsapp).performClick();
            assertEquals(details.getString(R.string.download_failed), dialogMessage(details));
        } finally {
            // Puts the folder back even when the assertion fails, so tests that run later find the
            // catalogue whole.
            rename(aside, zipFolder);
        }
    }

    @Test
    public void infoItemOpensThePackInfo() throws Exception {
        StickerPackDetailsActivity details = openFirstPack();
        Shadows.shadowOf(details).clickMenuItem(R.id.action_info);
        StickerPackInfoActivity info = follow(details, StickerPackInfoActivity.class);
        assertEquals("https://ana.stickers.example", text(info.getWindow().getDecorView(), R.id.tvWebsite));
        assertEquals("https://stickers.example/privacy", text(info.getWindow().getDecorView(), R.id.tvPrivacyPolicy));
        // The tray icon passed to the info screen is the served URL, with the catalogue's {base}
        // placeholder already replaced by the server.
        assertEquals(server.packsUrl() + "cats/tray.png", info.getIntent().getStringExtra("sticker_pack_tray_icon"));
        info.findViewById(R.id.tvEmail).performClick();
        Intent email = Shadows.shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        // The email row must start a SENDTO intent whose mailto address is the publisher's.
        assertEquals("mailto:ana@stickers.example", email.getScheme() + ":" + email.getData().getSchemeSpecificPart());
    }

    /** WhatsApp's whitelist provider, which has added the pack "cats" of our provider. */
    public static class WhitelistProvider extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"result"});
            // Answers 1 only for the pack cats under this app's provider authority, and 0 for any
            // other pack or authority, in a one-row cursor whose single column is result.
            boolean added = "com.belvadex.wastore.stickercontentprovider".equals(uri.getQueryParameter("authority"))
                    && "cats".equals(uri.getQueryParameter("identifier"));
            cursor.addRow(new Object[]{added ? 1 : 0});
            return cursor;
        }

        @Override
        public boolean onCreate() {
            // Returns true to report that the provider started.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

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
}
