package com.drarevex.bookshop.utilities.reportdownload;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.drarevex.bookshop.data.model.report.DownloadReport;
import com.drarevex.bookshop.listeners.interfaces.general.OnNeedRunTimePermissionListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads a report link into the app's report folder, named after the link's last path segment,
 * and shows progress, done or failed on the ReportBuilder's card. Built only through Builder; one
 * instance runs one download.
 */
public class DownloadBuilder {

    private static final String REPORT_FOLDER = "BookShop/reports";
    private static final int FAILED = -1, DONE = 100;

    private DownloadReport downloadReport;
    private ReportBuilder reportBuilder;
    private OnNeedRunTimePermissionListener onNeedRunTimePermissionListener;
    private Handler handler = new Handler(Looper.getMainLooper());
    private Call call;

    private DownloadBuilder(Builder builder) {
        downloadReport = builder.downloadReport;
        reportBuilder = builder.reportBuilder;
        onNeedRunTimePermissionListener = builder.onNeedRunTimePermissionListener;
    }

    /**
     * Stops before any request while the listener reports that permission is still needed; the
     * screen starts the download again once permission is granted.
     */
    public void startDownload() {
        File folder = MyStorage.MakeDirectoryInRoot(REPORT_FOLDER, onNeedRunTimePermissionListener);
        if (folder == null)
            return;

        reportBuilder.onDownloadStart();
        call = new OkHttpClient().newCall(new Request.Builder().url(downloadReport.getUrl()).build());
        List<String> segments = call.request().url().pathSegments();
        File file = new File(folder, segments.get(segments.size() - 1));
        call.enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                post(FAILED);
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful())
                        throw new IOException("HTTP " + response.code());
                    save(body, file);
                    post(DONE);
                } catch (IOException e) {
                    // A partly written file is not kept.
                    file.delete();
                    post(FAILED);
                }
            }
        });
    }

    private void save(ResponseBody body, File file) throws IOException {
        long total = body.contentLength();
        long read = 0;
        int percent = 0;
        byte[] buffer = new byte[8192];
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
                read += count;
                // Progress is known only when the server sends a length. It stays below DONE, which
                // is shown only once the file is closed.
                if (total > 0 && read * 100 / total > percent && read < total) {
                    percent = (int) (read * 100 / total);
                    post(percent);
                }
            }
        }
    }

    /**
     * Shows FAILED, DONE or a progress percent on the main thread; nothing after onDestroy.
     */
    private void post(int percent) {
        handler.post(() -> {
            if (reportBuilder == null)
                return;
            if (percent == FAILED)
                reportBuilder.onDownloadFailed();
            else if (percent == DONE)
                reportBuilder.onDownloadComplete();
            else
                reportBuilder.setProgress(percent);
        });
    }

    /**
     * Cancels a running download and drops the card and listener, so the screen can be freed.
     */
    public void onDestroy() {
        if (call != null)
            call.cancel();
        handler.removeCallbacksAndMessages(null);
        reportBuilder = null;
        onNeedRunTimePermissionListener = null;
    }

    /**
     * downloadReport and reportBuilder are required; the permission listener is optional.
     */
    public static class Builder {
        private final Context context;
        private DownloadReport downloadReport;
        private ReportBuilder reportBuilder;
        private OnNeedRunTimePermissionListener onNeedRunTimePermissionListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setDownloadReport(DownloadReport downloadReport) {
            this.downloadReport = downloadReport;
            return this;
        }

        public Builder setReportBuilder(ReportBuilder reportBuilder) {
            this.reportBuilder = reportBuilder;
            return this;
        }

        public Builder setOnNeedRunTimePermissionListener(OnNeedRunTimePermissionListener onNeedRunTimePermissionListener) {
            this.onNeedRunTimePermissionListener = onNeedRunTimePermissionListener;
            return this;
        }

        public DownloadBuilder build() {
            return new DownloadBuilder(this);
        }
    }
}
