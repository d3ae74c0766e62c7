/*
 * Runs DownloadBuilder against a local HTTP server that serves a small CSV and counts its
 * requests. Each test builds a report card with the view ids ReportBuilder binds and keeps the
 * card's state text. It points a DownloadReport at the server's port and fixes the permission
 * listener's answer, where true means permission is still needed. With no permission needed, the
 * served bytes must land in the report folder and the card must show completion. Otherwise no
 * request, file or state text may appear.
 */
package com.drarevex.bookshop.utilities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Environment;
import android.os.Looper;
import android.view.ContextThemeWrapper;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatTextView;

import com.drarevex.bookshop.R;
import com.drarevex.bookshop.data.model.report.DownloadReport;
import com.drarevex.bookshop.data.model.report.Report;
import com.drarevex.bookshop.utilities.reportdownload.DownloadBuilder;
import com.drarevex.bookshop.utilities.reportdownload.ReportBuilder;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

/** DownloadBuilder saves a served report into the report folder, and does nothing without permission. */
@RunWith(RobolectricTestRunner.class)
public class DownloadBuilderTest {

    /**
     * 29 bytes in all: eleven for the header line and eighteen for the data line.
     */
    private final byte[] bytes = "date,total\n1400/01/01,120000\n".getBytes(StandardCharsets.UTF_8);
    private final AtomicInteger requests = new AtomicInteger();
    private HttpServer server;
    private Context context;
    private AppCompatTextView stateText;

    @Before
    public void start() throws Exception {
        // Port 0 takes a free port on loopback; the real port is read back when the URL is built.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/files/orders.csv", exchange -> {
            requests.incrementAndGet();
            // The exact body length is sent, so the response is not chunked and the client reads
            // exactly these bytes.
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        // The AppCompat theme lets AppCompat views be created from this context.
        context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(),
                androidx.appcompat.R.style.Theme_AppCompat_Light);
    }

    @After
    public void stop() {
        server.stop(0);
    }

    /** A card holding the views ReportBuilder binds. */
    private ReportBuilder card() {
        LinearLayout root = new LinearLayout(context);
        int[] textIds = {R.id.name, R.id.description, R.id.action_btn, R.id.text};
        for (int id : textIds) {
            AppCompatTextView view = new AppCompatTextView(context);
            view.setId(id);
            root.addView(view);
        }
        ProgressBar progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setId(R.id.loading);
        root.addView(progressBar);
        // Kept so the tests can read the state text ReportBuilder writes into the card.
        stateText = root.findViewById(R.id.text);

        Report report = new Report();
        report.setId(0);
        report.setTitle("orders");
        report.setDescription("orders of the period");
        return new ReportBuilder.Builder(context).setRoot(root).setReport(report).build();
    }

    private DownloadBuilder download(boolean needPermission) {
        DownloadReport downloadReport = new DownloadReport();
        downloadReport.setUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/files/orders.csv");
        // The listener's boolean tells the builder whether a runtime permission is still missing.
        return new DownloadBuilder.Builder(context)
                .setDownloadReport(downloadReport)
                .setReportBuilder(card())
                .setOnNeedRunTimePermissionListener(() -> needPermission)
                .build();
    }

    private File savedFile() {
        return new File(Environment.getExternalStorageDirectory(), "BookShop/reports/orders.csv");
    }

    @Test
    public void savesServedBytesToReportFolder() throws Exception {
        DownloadBuilder builder = download(false);
        builder.startDownload();

        String done = context.getString(R.string.download_complete);
        // Up to 500 rounds of 20 ms, about ten seconds; each round idles the main looper so UI
        // updates posted by the background download can run.
        for (int i = 0; i < 500 && !done.contentEquals(stateText.getText()); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(done, stateText.getText().toString());
        assertArrayEquals(bytes, Files.readAllBytes(savedFile().toPath()));
        builder.onDestroy();
    }

    @Test
    public void stopsWhilePermissionIsMissing() throws Exception {
        download(true).startDownload();

        // Idling once runs any work the start posted to the main looper before the checks are
        // made.
        shadowOf(Looper.getMainLooper()).idle();
        // No request reached the server, so the download stopped before connecting.
        assertEquals(0, requests.get());
        assertFalse(savedFile().exists());
        assertEquals("", stateText.getText().toString());
    }
}
