// Stand-in for the sticker catalogue and the metrics API, which can't be had here. It serves the
// files of a catalogue folder (stubs/catalogue) under /packs/, with "{base}" in JSON files read as
// its own /packs/ URL, zips a pack's folder for /packs/<identifier>.zip, and keeps each body
// POSTed to /v1/metrics.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class CatalogueServer {
    /** The metrics events received, as their JSON bodies, oldest first. */
    public final List<String> events = new CopyOnWriteArrayList<>();
    private final File root;
    private final HttpServer server;

    public CatalogueServer(File root) throws IOException {
        this.root = root;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "catalogue-server");
            thread.setDaemon(true);
            return thread;
        }));
        server.start();
    }

    /** The server's root URL, where the metrics API lives. */
    public String url() {
        return "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.getAddress().getPort() + "/";
    }

    /** Where the catalogue and the packs live. */
    public String packsUrl() {
        return url() + "packs/";
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (exchange.getRequestMethod().equals("POST") && path.equals("/v1/metrics")) {
            events.add(new String(readAll(exchange), StandardCharsets.UTF_8));
            send(exchange, 200, ("{\"received\":" + events.size() + "}").getBytes(StandardCharsets.UTF_8));
            return;
        }
        String name = path.startsWith("/packs/") ? path.substring("/packs/".length()) : "";
        File file = new File(root, name);
        File packFolder = new File(root, name.replaceFirst("\\.zip$", ""));
        if (name.isEmpty() || name.contains("..")) {
            send(exchange, 404, new byte[0]);
        } else if (name.endsWith(".zip") && packFolder.isDirectory()) {
            send(exchange, 200, zip(packFolder));
        } else if (file.isFile() && (name.endsWith(".json") || name.endsWith(".wasticker"))) {
            String json = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            send(exchange, 200, json.replace("{base}", packsUrl()).getBytes(StandardCharsets.UTF_8));
        } else if (file.isFile()) {
            send(exchange, 200, Files.readAllBytes(file.toPath()));
        } else {
            send(exchange, 404, new byte[0]);
        }
    }

    /** Each file of the pack's folder, under "<identifier>/". */
    private static byte[] zip(File packFolder) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (File file : packFolder.listFiles()) {
                zip.putNextEntry(new ZipEntry(packFolder.getName() + "/" + file.getName()));
                zip.write(Files.readAllBytes(file.toPath()));
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    private static byte[] readAll(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int read; (read = exchange.getRequestBody().read(buffer)) != -1; ) {
            bytes.write(buffer, 0, read);
        }
        return bytes.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public void stop() {
        server.stop(0);
    }
}
