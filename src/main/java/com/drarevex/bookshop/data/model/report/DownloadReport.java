package com.drarevex.bookshop.data.model.report;

/**
 * The link a report request returned, to be downloaded.
 */
public class DownloadReport {

    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
