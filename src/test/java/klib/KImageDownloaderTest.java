/*
 * Serves a 3 by 2 PNG from an HttpServer on a free loopback port and checks KImageDownloader both
 * ways. The synchronous download returns the decoded Bitmap or null. downloadAsync reports either
 * onDownloadComplete or onDownloadError, and passes back the Data object that was given with the
 * request.
 */
package klib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

/** Download an image, from a server on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class KImageDownloaderTest {
    @Test
    public void downloadsGiveTheBitmapOrTheError() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(3, 2, BufferedImage.TYPE_INT_ARGB), "png", png);
        // Port 0 lets the system choose a free port, which is read back below to build the base
        // URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/icon.png", exchange -> {
            exchange.sendResponseHeaders(200, png.size());
            exchange.getResponseBody().write(png.toByteArray());
            exchange.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        try {
            KImageDownloader downloader = new KImageDownloader();
            Bitmap bitmap = downloader.download(base + "/icon.png");
            assertEquals(3, bitmap.getWidth());
            assertEquals(2, bitmap.getHeight());

            // Each outcome completes its own future, so the test blocks for up to ten seconds for
            // whichever callback the download makes.
            KImageDownloader.Delegate.Data data = new KImageDownloader.Delegate.Data();
            CompletableFuture<Object> complete = new CompletableFuture<>();
            CompletableFuture<Object> error = new CompletableFuture<>();
            KImageDownloader.Delegate delegate = new KImageDownloader.Delegate() {
                @Override
                public void onDownloadComplete(Data d, Bitmap b) {
                    assertSame(data, d);
                    complete.complete(b);
                }

                @Override
                public void onDownloadError(Data d, Exception e) {
                    assertSame(data, d);
                    error.complete(e);
                }
            };
            downloader.downloadAsync(base + "/icon.png", delegate, data);
            assertEquals(3, ((Bitmap) complete.get(10, TimeUnit.SECONDS)).getWidth());
            // Only /icon.png has a handler, so this path gets a 404, which reaches onDownloadError
            // as a FileNotFoundException.
            downloader.downloadAsync(base + "/missing.png", delegate, data);
            assertTrue(error.get(10, TimeUnit.SECONDS) instanceof java.io.FileNotFoundException);

            // A host in the reserved .invalid domain can't resolve, and the synchronous download
            // then gives null instead of throwing.
            assertNull(downloader.download("http://unknown-host.invalid/icon.png"));
        } finally {
            // Stopping the server in finally frees the port even when an assertion fails.
            server.stop(0);
        }
    }
}
