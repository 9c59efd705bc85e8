/*
 * Stand-in for the theme server: serves the files under stubs/server (the catalog sense.json and the images
 * its URLs name) on 127.0.0.1, with "{server}" in the catalog replaced by this server's address, and points
 * the app at it through the system property theme.server.
 */
package standin;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.logging.Level;
import java.util.logging.Logger;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

public final class ThemeServer {

    public static MockWebServer start() throws IOException {
        Logger.getLogger(MockWebServer.class.getName()).setLevel(Level.WARNING);
        final MockWebServer server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                File file = new File("stubs/server", request.getRequestUrl().encodedPath());
                try {
                    byte[] data = Files.readAllBytes(file.toPath());
                    if (file.getName().endsWith(".json")) {
                        data = new String(data, StandardCharsets.UTF_8).replace("{server}", server.url("/").toString())
                                .getBytes(StandardCharsets.UTF_8);
                    }
                    return new MockResponse().setBody(new Buffer().write(data));
                } catch (IOException e) {
                    return new MockResponse().setResponseCode(404);
                }
            }
        });
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        System.setProperty("theme.server", server.url("/").toString());
        return server;
    }
}
