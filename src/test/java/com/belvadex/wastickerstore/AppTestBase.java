/*
 * Shared setup for the Robolectric app tests. Before each test it copies the catalogue folder into
 * a temporary directory, unless a copy was already made, and serves that copy through
 * StartApp.serve. That method keeps one server and points the app's base URLs at it. Tests can
 * rename files in the copy without touching the source folder. Helpers read view text, open the
 * activity another activity started, capture standard output and search the metrics events the
 * server received.
 */
package com.belvadex.wastickerstore;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import start.StartApp;
import stubs.CatalogueServer;

/** Runs the app against a copy of the stand-in catalogue, served on this machine. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Static, so the copy is made once and reused by later tests; a test that renames files in it
     * must put them back.
     */
    static File catalogue;
    protected CatalogueServer server;

    @Before
    public void serve() throws Exception {
        if (catalogue == null) {
            catalogue = Files.createTempDirectory("catalogue").toFile();
            Path from = Paths.get("stubs/catalogue");
            // Files.walk yields the root first and each directory before its contents, so folders
            // exist before files are copied into them; try-with-resources closes the stream.
            try (java.util.stream.Stream<Path> paths = Files.walk(from)) {
                for (Path path : (Iterable<Path>) paths::iterator) {
                    // REPLACE_EXISTING keeps the copy from failing on paths that already exist,
                    // such as the temporary root itself.
                    Files.copy(path, catalogue.toPath().resolve(from.relativize(path).toString()), StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
        // StartApp.serve builds its server only on its first call, so later calls return that same
        // server whatever folder they pass.
        server = StartApp.serve(catalogue);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Opens the activity that the given activity started last. */
    static <T extends Activity> T follow(Activity from, Class<T> expected) {
        // getNextStartedActivity also removes the intent from the shadow's queue, so a second call
        // sees the next started activity.
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** What the runnable printed to standard output. */
    static String printed(ThrowingRunnable runnable) throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Autoflush so each println reaches the buffer before it is read.
        System.setOut(new PrintStream(bytes, true));
        try {
            runnable.run();
        } finally {
            // Restored in finally so a throwing runnable does not leave output captured for later
            // tests.
            System.setOut(out);
        }
        return bytes.toString();
    }

    interface ThrowingRunnable {
        void run() throws Exception;
    }

    /** True when the server got an event whose JSON body holds each of the parts. */
    boolean gotEvent(String... parts) {
        // These are plain substring checks on each body: gotEvent("\"app:launch\"") matches any
        // event whose text contains that quoted string in any field.
        return server.events.stream().anyMatch(event -> {
            for (String part : parts) {
                if (!event.contains(part)) return false;
            }
            return true;
        });
    }

    static void rename(File from, File to) throws IOException {
        // Files.move fails when the target exists, so a rename must be undone before it is
        // repeated.
        Files.move(from.toPath(), to.toPath());
    }
}
