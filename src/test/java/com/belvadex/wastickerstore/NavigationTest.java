/*
 * Drives MainActivity under Robolectric through its bottom navigation, the artist list, an
 * artist's profile and the error dialog. Each test builds its own activity into the main field.
 * onScreen reads whichever fragment sits in the container after idling the main looper, so the
 * assertions see committed fragment transactions. The artist rows and the profile's packs fill in
 * asynchronously, so the tests idle until they appear before asserting.
 */
package com.belvadex.wastickerstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.belvadex.wastickerstore.app.artist.ArtistFragment;
import com.belvadex.wastickerstore.app.artistlist.ArtistListFragment;
import com.belvadex.wastickerstore.app.home.MainActivity;
import com.belvadex.wastickerstore.app.home.StickerMainFragment;
import com.belvadex.wastickerstore.widgets.CustomDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import start.StartApp;

public class NavigationTest extends AppTestBase {
    private MainActivity main;

    private Fragment onScreen() {
        // Runs queued main-thread work first; without it, a tab switch or click may not yet have
        // replaced the fragment.
        ShadowLooper.idleMainLooper();
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private RecyclerView openArtists() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.bottomNavigationView)).setSelectedItemId(R.id.navigation_artists);
        RecyclerView artists = onScreen().getView().findViewById(R.id.rvArtists);
        // The list loads asynchronously, and two rows are what the catalogue data yields; the
        // later test clicks both rows.
        StartApp.idleUntil(() -> artists.getChildCount() == 2);
        return artists;
    }

    @Test
    public void bottomNavigationSwitchesTabsAndKeepsTheSameRoot() throws Exception {
        openArtists();
        Fragment artists = onScreen();
        assertTrue(artists instanceof ArtistListFragment);
        // Setting a root of the same class as the one shown must keep the existing fragment
        // instance rather than swap in the new one.
        main.setRoot(new ArtistListFragment());
        assertSame(artists, onScreen());
        ((BottomNavigationView) main.findViewById(R.id.bottomNavigationView)).setSelectedItemId(R.id.navigation_home);
        assertTrue(onScreen() instanceof StickerMainFragment);
    }

    @Test
    public void artistOpensTheirProfileAndBackReturnsToTheList() throws Exception {
        RecyclerView artists = openArtists();
        assertEquals("Ana Lima", text(artists.getChildAt(0), R.id.tvAuthorName));
        artists.getChildAt(0).performClick();
        Fragment profile = onScreen();
        assertTrue(profile instanceof ArtistFragment);
        View view = profile.getView();
        assertEquals("Ana Lima", text(view, R.id.tvArtistName));
        assertEquals("Stickers of Ana", text(view, R.id.tvStickerOf));
        assertEquals("Draws cats, mostly grumpy ones.", text(view, R.id.tvArtistBio));
        RecyclerView packs = view.findViewById(R.id.rvArtistSticker);
        // The pack row and the profile-view event for artist a1 both arrive asynchronously, so
        // both are awaited before asserting.
        StartApp.idleUntil(() -> packs.getChildCount() == 1 && gotEvent("author:profile:view", "a1"));
        assertEquals("Cat Moods", text(packs.getChildAt(0), R.id.tvStickerName));
        assertTrue(gotEvent("author:profile:view", "a1"));
        view.findViewById(R.id.tvArtistWebsite).performClick();
        // The website row must start an activity whose data is the artist's site.
        assertEquals("https://ana.stickers.example", Shadows.shadowOf(main).getNextStartedActivity().getDataString());

        // Both ways back are checked: first the toolbar's back control, then the activity's back
        // press after the second artist is opened.
        view.findViewById(R.id.backToolbar).performClick();
        assertTrue(onScreen() instanceof ArtistListFragment);
        artists.getChildAt(1).performClick();
        assertTrue(onScreen() instanceof ArtistFragment);
        main.onBackPressed();
        assertTrue(onScreen() instanceof ArtistListFragment);
    }

    @Test
    public void errorDialogFallsBackToTheGenericTextAndShowsNegativeOnlyWhenGiven() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        StickerMainFragment home = (StickerMainFragment) onScreen();
        // An empty message makes the dialog fall back to the generic error text, and with no
        // negative label given, its button stays hidden.
        home.showErrorDialog("Title", "");
        View dialog = ((CustomDialog) home.getChildFragmentManager().findFragmentByTag("CustomDialog")).getView();
        assertEquals(main.getString(R.string.error_generic), text(dialog, R.id.dialogMessage));
        assertEquals(View.GONE, dialog.findViewById(R.id.dialogNegativeButton).getVisibility());
        dialog.findViewById(R.id.dialogPositiveButton).performClick();
        // Flushes whatever the positive click queued on the child fragment manager before a second
        // dialog is looked up under the same tag.
        home.getChildFragmentManager().executePendingTransactions();

        new CustomDialog.Builder().withMessage("Sure?").withNegative("No").show(home);
        dialog = ((CustomDialog) home.getChildFragmentManager().findFragmentByTag("CustomDialog")).getView();
        assertEquals("No", text(dialog, R.id.dialogNegativeButton));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.dialogNegativeButton).getVisibility());
    }
}
