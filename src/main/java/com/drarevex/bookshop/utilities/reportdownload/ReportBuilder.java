/*
 * Binds a report's title and description to a card once, at build time. It keeps the card's
 * button, progress bar and state text for later updates. A button click passes the report to the
 * listener. DownloadBuilder then calls the package-private onDownloadStart, setProgress and
 * onDownloadComplete or onDownloadFailed, posting each call to the main thread. onDownloadEnd
 * returns the card to its idle look with a final message.
 */
package com.drarevex.bookshop.utilities.reportdownload;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatTextView;

import com.drarevex.bookshop.R;
import com.drarevex.bookshop.data.model.report.Report;

import java.util.Locale;

/**
 * Binds one report to its card: title, description and download button, plus the state of the
 * card's download (progress, done or failed) that a DownloadBuilder reports; built only through
 * Builder.
 */
public class ReportBuilder implements View.OnClickListener {

    public interface OnDownloadButtonClickListener {
        void onDownloadButtonClick(Report report);
    }

    private Context context;
    private Report report;
    private OnDownloadButtonClickListener onDownloadButtonClickListener;

    /**
     * These views are looked up once in init and reused by every download callback.
     */
    private View downloadBtn;
    private ProgressBar progressBar;
    private AppCompatTextView stateText;

    private ReportBuilder(Builder builder) {
        context = builder.context;
        report = builder.report;
        onDownloadButtonClickListener = builder.onDownloadButtonClickListener;

        init(builder.root);
    }

    /**
     * The card must hold R.id.name, R.id.description, R.id.action_btn, R.id.loading and R.id.text.
     */
    private void init(ViewGroup root) {
        AppCompatTextView title = root.findViewById(R.id.name);
        AppCompatTextView description = root.findViewById(R.id.description);
        downloadBtn = root.findViewById(R.id.action_btn);
        progressBar = root.findViewById(R.id.loading);
        stateText = root.findViewById(R.id.text);

        title.setText(report.getTitle());
        description.setText(report.getDescription());
        // Idle look: the progress bar is hidden and there is no state text until a download
        // starts.
        progressBar.setVisibility(View.GONE);
        stateText.setText("");
        downloadBtn.setOnClickListener(this);
    }

    /**
     * The button stays disabled until the download completes or fails.
     */
    void onDownloadStart() {
        downloadBtn.setEnabled(false);
        progressBar.setVisibility(View.VISIBLE);
        // Starting at 0 also replaces an earlier complete or failed message with 0%.
        setProgress(0);
    }

    void setProgress(int percent) {
        progressBar.setProgress(percent);
        // Locale.US keeps the digits ASCII whatever the app language; %% prints a literal sign, so
        // 42 shows as 42%.
        stateText.setText(String.format(Locale.US, "%d%%", percent));
    }

    void onDownloadComplete() {
        onDownloadEnd(R.string.download_complete);
    }

    void onDownloadFailed() {
        onDownloadEnd(R.string.download_failed);
    }

    private void onDownloadEnd(int message) {
        // Re-enabled after either outcome, so the same card can start another download.
        downloadBtn.setEnabled(true);
        progressBar.setVisibility(View.GONE);
        stateText.setText(context.getString(message));
    }

    @Override
    public void onClick(View v) {
        // With no listener set, the button does nothing.
        if (onDownloadButtonClickListener != null)
            onDownloadButtonClickListener.onDownloadButtonClick(report);
    }

    /**
     * root and report are required; build() reads them at once.
     */
    public static class Builder {
        private final Context context;
        private ViewGroup root;
        private Report report;
        private OnDownloadButtonClickListener onDownloadButtonClickListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setRoot(ViewGroup root) {
            this.root = root;
            return this;
        }

        public Builder setReport(Report report) {
            this.report = report;
            return this;
        }

        public Builder setOnDownloadButtonClickListener(OnDownloadButtonClickListener onDownloadButtonClickListener) {
            this.onDownloadButtonClickListener = onDownloadButtonClickListener;
            return this;
        }

        public ReportBuilder build() {
            return new ReportBuilder(this);
        }
    }
}
