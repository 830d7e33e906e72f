/*
 * Robolectric tests of the home screen against the served catalogue. They cover the rows and their
 * card colour, contents.json being written on load and again on pull-to-refresh, images being
 * cleared when a row is rebound to another pack, and the error dialog shown when the catalogue
 * file is missing. Tests wait by running the main looper through StartApp.idleUntil.
 */
package com.belvadex.wastickerstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.belvadex.wastickerstore.app.home.MainActivity;
import com.belvadex.wastickerstore.widgets.CustomDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import start.StartApp;

public class HomeListTest extends AppTestBase {

    @Test
    public void homeListShowsTheServedPacksAndKeepsThemInContentsJson() throws Exception {
        Activity main = StartApp.launchToHome();
        RecyclerView list = main.findViewById(R.id.rvStickerPackList);
        // Child 1 is the second row, which the served catalogue must fill with the dogs pack.
        View row = list.getChildAt(1);
        assertEquals("Good Dogs", text(row, R.id.tvStickerName));
        assertEquals("Leo Costa", text(row, R.id.tvStickerAuthor));
        // parseColor turns "#C8E6C9" into the same int form that ColorDrawable.getColor returns,
        // so the two compare directly.
        assertEquals(Color.parseColor("#C8E6C9"), ((ColorDrawable) row.findViewById(R.id.cardBackground).getBackground()).getColor());
        File contents = new File(RuntimeEnvironment.getApplication().getFilesDir(), "contents.json");
        String json = new String(Files.readAllBytes(contents.toPath()), "UTF-8");
        assertTrue(json, json.contains("\"identifier\":\"cats\"") && json.contains("\"identifier\":\"dogs\""));

        // Deleting the file first proves that the refresh, and not the earlier load, wrote it
        // again.
        contents.delete();
        SwipeRefreshLayout swipe = main.findViewById(R.id.swipeRefresh);
        swipe.setRefreshing(true);
        // SwipeRefreshLayout has no public getter for its listener, so reflection reads the
        // private mListener field to call onRefresh as a swipe would.
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        // Waits for the screen to turn the spinner off, which marks the end of the reload.
        StartApp.idleUntil(() -> !swipe.isRefreshing());
        assertTrue(contents.exists());
    }

    @Test
    public void recycledRowDropsTheStickersItsNewPackLacks() throws Exception {
        RecyclerView list = StartApp.launchToHome().findViewById(R.id.rvStickerPackList);
        RecyclerView.ViewHolder dogsRow = list.getChildViewHolder(list.getChildAt(1));
        // The dogs row's fifth slot must first get an image, so that clearing it can be seen.
        ImageView fifth = dogsRow.itemView.findViewById(R.id.stickerPackImage5);
        StartApp.idleUntil(() -> fifth.getDrawable() != null);
        // Rebinding the same holder to position 0 acts like recycling it for the first pack;
        // images left from dogs must then be gone.
        list.getAdapter().onBindViewHolder(dogsRow, 0);
        assertNull(fifth.getDrawable());
        assertNull(((ImageView) dogsRow.itemView.findViewById(R.id.stickerPackImage4)).getDrawable());
    }

    @Test
    public void failedCatalogueLoadShowsTheErrorDialog() throws Exception {
        File packs = new File(catalogue, "sticker_packs.wasticker");
        File aside = new File(catalogue, "aside");
        // With this file moved away, the test expects the dialog text to contain 404.
        rename(packs, aside);
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            Fragment home = main.getSupportFragmentManager().findFragmentById(R.id.container);
            // The dialog is looked up by the tag CustomDialog in the home fragment's child
            // manager, not in the activity's manager.
            StartApp.idleUntil(() -> home.getChildFragmentManager().findFragmentByTag("CustomDialog") != null);
            View dialog = home.getChildFragmentManager().findFragmentByTag("CustomDialog").getView();
            assertTrue(text(dialog, R.id.dialogMessage).contains("404"));
            // The loading view must be hidden after the failure, not left showing behind the
            // dialog.
            assertEquals(View.GONE, main.findViewById(R.id.loadingView).getVisibility());
        } finally {
            // Restored in finally, since the catalogue copy is shared with later tests.
            rename(aside, packs);
        }
    }
}
