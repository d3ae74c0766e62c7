package com.drarevex.bookshop.managing;


import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.drarevex.bookshop.AppTest;
import com.drarevex.bookshop.R;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Helpers of the managing-screen tests: orders made over HTTP, rows, scrolling and the animation clock. */
abstract class ManagingTest extends AppTest {


    /** A view of a laid-out row of the list. */
    static View row(RecyclerView list, int position, int viewId) {
        waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(viewId);
    }

    static int count(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** Scrolls the screen's scroller to its end, where the paging helper asks for the next page. */
    static void scrollToEnd(Activity activity, int scrollerId) {
        NestedScrollView scroller = activity.findViewById(scrollerId);
        settle();
        scroller.scrollTo(0, scroller.getChildAt(0).getMeasuredHeight() - scroller.getMeasuredHeight());
    }

    static void awaitLoaded(View loading) {
        waitUntil(() -> loading.getVisibility() != View.VISIBLE);
    }

    /** Opens the screen's search overlay and types the query, each time letting the search it starts finish. */
    static RecyclerView search(Activity activity, int overlayId, String query) {
        View overlay = activity.findViewById(overlayId);
        View loading = overlay.findViewById(R.id.search_loading);
        click(activity, R.id.search_btn);
        settle();
        awaitLoaded(loading);
        ((TextView) overlay.findViewById(R.id.search_input)).setText(query);
        awaitLoaded(loading);
        return overlay.findViewById(R.id.search_recycler);
    }

    /** An access token of the stand-in for the given user. */
    String token(String username, String password) throws Exception {
        String body = http("POST", "api/Users/Token", null, "application/x-www-form-urlencoded",
                "grant_type=password&username=" + username + "&password=" + password);
        return JsonParser.parseString(body).getAsJsonObject().get("accessToken").getAsString();
    }

    /** Adds an order of event 1 with one book, paid in cash, for the given customer JSON. */
    void addOrder(String token, String customer, int bookId, int count) throws Exception {
        http("POST", "api/Order/add", token, "application/json", "{\"eventId\":1,\"paymentType\":4,\"order\":{"
                + "\"orderItems\":[{\"bookId\":" + bookId + ",\"count\":" + count + "}],\"customer\":" + customer + "}}");
    }

    private String http(String method, String path, String token, String type, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(server.url() + path).openConnection();
        connection.setRequestMethod(method);
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", type);
        if (token != null) connection.setRequestProperty("Authorization", "Bearer " + token);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        if (connection.getResponseCode() != 200) throw new AssertionError(path + " -> " + connection.getResponseCode());
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        try (InputStream in = connection.getInputStream()) {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) text.write(buffer, 0, n);
        }
        return text.toString("UTF-8");
    }
}
