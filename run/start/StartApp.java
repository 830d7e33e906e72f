// The app's start here: the stand-in catalogue server on this machine, then the launcher activity
// from the manifest under Robolectric, through the splash to the home list. It prints what the home
// list shows and the events the metrics stand-in got. The README gives the command.
package start;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.belvadex.wastickerstore.R;
import com.belvadex.wastickerstore.network.api.ApiServiceFactory;
import com.belvadex.wastickerstore.network.api.TrackServiceFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stubs.CatalogueServer;

@RunWith(RobolectricTestRunner.class)
public class StartApp {
    private static CatalogueServer server;

    /** Starts the catalogue server once and points the app's base URLs at it. */
    public static CatalogueServer serve(File catalogue) throws Exception {
        if (server == null) {
            server = new CatalogueServer(catalogue);
            ApiServiceFactory.INSTANCE.setBaseUrl(server.packsUrl());
            TrackServiceFactory.INSTANCE.setBaseUrl(server.url());
        }
        return server;
    }

    /** Runs the main looper until done holds, for at most ten seconds. */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    /** The launcher activity, as the manifest names it. */
    public static Activity launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(launcher, intent).setup().get();
    }

    /** From the launcher, through the splash's delay, to the activity it opens. */
    public static Activity launchToHome() throws Exception {
        Activity splash = launch();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Intent next = Shadows.shadowOf(splash).getNextStartedActivity();
        Class<? extends Activity> home = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        Activity main = Robolectric.buildActivity(home, next).setup().get();
        RecyclerView list = main.findViewById(R.id.rvStickerPackList);
        idleUntil(() -> list.getChildCount() > 0);
        return main;
    }

    @Test
    public void start() throws Exception {
        CatalogueServer server = serve(new File("stubs/catalogue"));
        Activity main = launchToHome();
        RecyclerView list = main.findViewById(R.id.rvStickerPackList);
        System.out.println("Home list:");
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            System.out.println("  " + ((TextView) row.findViewById(R.id.tvStickerName)).getText()
                    + " by " + ((TextView) row.findViewById(R.id.tvStickerAuthor)).getText());
        }
        idleUntil(() -> !server.events.isEmpty());
        System.out.println("Metrics events: " + server.events);
    }
}
