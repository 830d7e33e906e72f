/*
 * Robolectric tests of start-up: the splash screen's timed switch to MainActivity, cancelling it
 * by back or by closing, the launch metrics event, push tokens printed by MainActivity and by the
 * manifest's messaging service, and the stored installation id. Timing is checked on the paused
 * main looper, advanced by exact amounts.
 */
package com.belvadex.wastickerstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.belvadex.wastickerstore.app.home.MainActivity;
import com.belvadex.wastickerstore.app.splash.SplashActivity;
import com.belvadex.wastickerstore.fcm.MyFirebaseMessagingService;
import com.belvadex.wastickerstore.network.api.Utility;

import org.junit.Test;
import start.StartApp;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class LaunchTest extends AppTestBase {

    @Test
    public void splashOpensMainAfterItsDelayAndPostsTheLaunchEvent() throws Exception {
        Activity splash = StartApp.launch();
        // 2900 ms is just short of the delay, so nothing may have started yet; the next 100 ms
        // reaches 3000 ms, where the switch must happen.
        ShadowLooper.idleMainLooper(2900, TimeUnit.MILLISECONDS);
        // Unlike get, peek leaves the queue unchanged for the get below.
        assertNull(Shadows.shadowOf(splash).peekNextStartedActivity());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        Intent next = Shadows.shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The splash must finish itself once it opens the main screen.
        assertTrue(splash.isFinishing());
        // The event arrives asynchronously, so the loop idles until the server records it; the
        // assert below catches the case where idleUntil ran out its ten seconds.
        StartApp.idleUntil(() -> gotEvent("\"app:launch\""));
        assertTrue(gotEvent("\"app:launch\""));
    }

    @Test
    public void backOnTheSplashCancelsTheSwitch() throws Exception {
        Activity splash = StartApp.launch();
        // Back before the delay ends must stop the pending switch; 4 seconds runs past the
        // 3-second delay.
        splash.onBackPressed();
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertNull(Shadows.shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void splashClosedDuringItsDelayOpensNothing() throws Exception {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // The lifecycle is driven to destroyed within the delay, after which nothing may start.
        splash.pause().stop().destroy();
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertNull(Shadows.shadowOf(splash.get()).getNextStartedActivity());
    }

    @Test
    public void mainPrintsThePushTokenOnResume() throws Exception {
        String out = printed(() -> Robolectric.buildActivity(MainActivity.class).setup());
        // (?s) lets . match newlines so the token line may sit anywhere in the output, and \S+
        // requires a non-empty token.
        assertTrue(out, out.matches("(?s).*Token: \\S+.*"));
    }

    @Test
    public void messagingServiceFromTheManifestPrintsANewToken() throws Exception {
        Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The service is found through the manifest's filter for the messaging action rather than
        // by class name, so its declaration is checked too.
        List<ResolveInfo> services = RuntimeEnvironment.getApplication().getPackageManager().queryIntentServices(event, 0);
        Class<? extends Service> declared = Class.forName(services.get(0).serviceInfo.name).asSubclass(Service.class);
        MyFirebaseMessagingService service = (MyFirebaseMessagingService) Robolectric.buildService(declared).create().get();
        // onNewToken is called directly with a fixed token and its output captured.
        assertTrue(printed(() -> service.onNewToken("token-1")).contains("New Token: token-1"));
    }

    @Test
    public void installationIdStaysTheSame() {
        String first = Utility.INSTANCE.getOrGenerateGuid(RuntimeEnvironment.getApplication());
        // A second call must return the stored value instead of generating a new one.
        assertEquals(first, Utility.INSTANCE.getOrGenerateGuid(RuntimeEnvironment.getApplication()));
        // The id is kept under the key guid in the installation preferences; mode 0 is
        // MODE_PRIVATE.
        assertEquals(first, RuntimeEnvironment.getApplication().getSharedPreferences("installation", 0).getString("guid", null));
    }
}
