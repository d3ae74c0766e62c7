/*
 * Shows four report cards that share one date range filter, and downloads the chosen report. A
 * card's download button checks the dates, asks a report endpoint for a link, and passes the
 * returned URL to a download helper tied to that card. The report id (0 to 3) links the list
 * position in items, the card builder, the endpoint chosen and the download helper created. The
 * last URL and id are kept so that a download waiting on storage permission can be started again
 * when the permission result arrives. The screen also shrinks the title as the app bar collapses,
 * and back presses close open overlays first.
 */
package com.drarevex.bookshop.ui.activities;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;

import com.google.android.material.appbar.AppBarLayout;
import com.drarevex.bookshop.R;
import com.drarevex.bookshop.data.model.general.CallbackResult;
import com.drarevex.bookshop.data.model.report.DownloadReport;
import com.drarevex.bookshop.data.model.report.Report;
import com.drarevex.bookshop.data.rest.ErrorBody;
import com.drarevex.bookshop.data.rest.report.ReportServices;
import com.drarevex.bookshop.listeners.adapters.rest.AuthorizeCallbackAdapter;
import com.drarevex.bookshop.listeners.interfaces.general.OnNeedRunTimePermissionListener;
import com.drarevex.bookshop.ui.component.datefilter.DateFilter;
import com.drarevex.bookshop.ui.component.materialdialog.ExitAppDialog;
import com.drarevex.bookshop.utilities.Utils;
import com.drarevex.bookshop.utilities.reportdownload.DownloadBuilder;
import com.drarevex.bookshop.utilities.reportdownload.ReportBuilder;

import java.util.ArrayList;
import java.util.List;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

/**
 * Implements the date filter, report card, permission and exit listener interfaces so that it can
 * pass itself as the listener to each builder it creates in onCreate.
 */
public class ReportDownloadActivity extends BaseActivity implements DateFilter.OnDateFilterInputHasErrorListener, DateFilter.OnDateFilterSubmitButtonClickListener,
        View.OnClickListener, ReportBuilder.OnDownloadButtonClickListener, OnNeedRunTimePermissionListener, BaseActivity.OnExitButtonClickListener {
    /**
     * Filled by initDownloadType so that each report's list index equals its id; onCreate reads
     * indices 0 to 3 from it.
     */
    private List<Report> items;
    private DateFilter dateFilterBuilder;
    /**
     * One card builder per report. Each is later passed to the matching DownloadBuilder so that
     * the download shows on the card the user clicked.
     */
    private ReportBuilder orderListBuilder, dailyPaymentBuilder, warehouseBuilder, dailyBookBuilder;
    /**
     * Stays null until a link for that report arrives. Each new link for the same report replaces
     * the builder with a new one, which is why onDestroy checks each one for null.
     */
    private DownloadBuilder orderListDownloadBuilder, dailyPaymentDownloadBuilder, warehouseDownloadBuilder, dailyBookDownloadBuilder;

    /**
     * Set by startDownloadForReport before each download starts, so onRequestPermissionsResult can
     * replay the same download once permission is granted.
     */
    private DownloadReport lastReport;
    private int lastId;

    private RelativeLayout titleRoot;
    private AppCompatImageView backBtn;
    private MaterialProgressBar loading;

    private ExitAppDialog exitAppDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, or they return null.
        setContentView(R.layout.activity_report_download);

        setNavigationDrawer();

        titleRoot = findViewById(R.id.title_root);
        loading = findViewById(R.id.report_list_loading);

        exitAppDialog = findViewById(R.id.exit_app_dialog);
        // Sets up the dialog in logout mode and ties it to the drawer layout, so the exit
        // confirmation runs onExitAppClick.
        exitAppDialog.setOnExitAcceptClickListener(this::onExitAppClick)
                .setMessage(getString(R.string.exit_account_description))
                .setMode(ExitAppDialog.LOGOUT_MODE)
                .build();
        exitAppDialog.handleNavigationDrawer(getDrawerLayout());

        RelativeLayout dateFilterRoot = findViewById(R.id.date_filter_view);
        CardView paymentRoot = findViewById(R.id.daily_sale_payment_type);
        CardView warehouseRoot = findViewById(R.id.total_warehouse);
        CardView bookRoot = findViewById(R.id.daily_sale_book);
        CardView orderListRoot = findViewById(R.id.order_list_download);

        // Must run before the card builders, because they read items.get(0) to items.get(3) and
        // would fail on a null or short list.
        initDownloadType();

        // Each card gets the report at the same index, and that report's id later decides which
        // endpoint a click on this card calls.
        orderListBuilder = new ReportBuilder.Builder(this)
                .setRoot(orderListRoot)
                .setReport(items.get(0))
                .setOnDownloadButtonClickListener(this)
                .build();

        dailyPaymentBuilder = new ReportBuilder.Builder(this)
                .setRoot(paymentRoot)
                .setReport(items.get(1))
                .setOnDownloadButtonClickListener(this)
                .build();

        warehouseBuilder = new ReportBuilder.Builder(this)
                .setRoot(warehouseRoot)
                .setReport(items.get(2))
                .setOnDownloadButtonClickListener(this)
                .build();

        dailyBookBuilder = new ReportBuilder.Builder(this)
                .setRoot(bookRoot)
                .setReport(items.get(3))
                .setOnDownloadButtonClickListener(this)
                .build();

        // The filter's start and end dates are not used on submit. They are read from the builder
        // each time a download button is clicked.
        dateFilterBuilder = new DateFilter.Builder(this)
                .setRoot(dateFilterRoot)
                .setOnDateFilterInputHasErrorListener(this)
                .setOnDateFilterSubmitButtonClickListener(this)
                .setDrawerLayout(getDrawerLayout())
                .setHasDefaultValue(false)
                .setFixView(true)
                .build();

        backBtn = findViewById(R.id.back_btn);
        AppBarLayout appBar = findViewById(R.id.toolbar);

        findViewById(R.id.menu_btn).setOnClickListener(this);
        backBtn.setOnClickListener(this);

        setAppBarBehavior(appBar);

        setTitleConfig();
    }

    /**
     * Builds the four Report entries in id order, 0 to 3, so that position and id match. Report 3
     * reuses the daily_download title string with its own description.
     */
    private void initDownloadType() {
        items = new ArrayList<>();

        Report report = new Report();
        report.setDescription(getString(R.string.order_download_description));
        report.setId(0);
        report.setTitle(getString(R.string.order_download));
        items.add(report);

        report = new Report();
        report.setDescription(getString(R.string.daily_download_description));
        report.setId(1);
        report.setTitle(getString(R.string.daily_download));
        items.add(report);

        report = new Report();
        report.setTitle(getString(R.string.all_inventory));
        report.setId(2);
        report.setDescription(getString(R.string.all_inventory_description));
        items.add(report);

        report = new Report();
        report.setDescription(getString(R.string.daily_download_each_book_description));
        report.setId(3);
        report.setTitle(getString(R.string.daily_download));
        items.add(report);
    }

    /**
     * Scales the title by 1 - (offsetDp*4)/1000 and shifts it sideways by half the offset. For
     * example, if the offset converts to 50 dp, the scale is 1 - 200/1000 = 0.8. With an offset of
     * -100 px, English moves the title +50 px and other languages move it -50 px.
     */
    private void setAppBarBehavior(AppBarLayout appBar) {
        appBar.addOnOffsetChangedListener((appBarLayout, offset) -> {
            float offsetDp = Utils.convertPxToDp(ReportDownloadActivity.this, Utils.abs(offset));
            // When the bar is fully expanded (offset 0), the scale is set back to exactly 1 so no
            // rounding is left over.
            if (offset == 0) {
                titleRoot.setScaleX(1f);
                titleRoot.setScaleY(1f);
            } else {
                titleRoot.setScaleX(1 - (offsetDp * 4) / 1000);
                titleRoot.setScaleY(1 - (offsetDp * 4) / 1000);
            }
            titleRoot.setTranslationX(isEnglishLanguage() ? -offset / 2f : offset / 2f);
            setAppBarSetting(appBarLayout, offset);
        });
    }

    private void showDateRoot() {
        dateFilterBuilder.show();
    }

    @Override
    public void onDateFilterInputHasError(String error) {
        warningToast(error);
    }

    /**
     * Only the menu and back buttons register this activity as their click listener, so other ids
     * fall through with nothing done.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.menu_btn:
                openDrawer();
                break;
            case R.id.back_btn:
                onBackPressed();
                break;
        }
    }

    /**
     * INVISIBLE, not GONE, keeps the progress bar's layout space, so the screen does not jump when
     * loading starts or ends.
     */
    private void showLoading(boolean loading) {
        this.loading.setVisibility(loading ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onDownloadButtonClick(Report report) {
        requestForDownloadReport(report);
    }

    /**
     * Maps a card's report id to an endpoint: 0 to the order list, 1 to sales, 2 to daily book
     * sales, 3 to book sales. Any other id does nothing.
     */
    private void requestForDownloadReport(Report report) {
        switch (report.getId()) {
            case 0:
                getOrderListReportDownloadLink();
                break;
            case 1:
                getSalesDownloadLink();
                break;
            case 2:
                getDailyBooksSalesDownloadLink();
                break;
            case 3:
                getBooksSalesDownloadLink();
                break;
        }
    }

    /**
     * All four request methods follow this pattern. They check the dates, build a ReportServices
     * call with the filter's dates, show the loader in onPreExecute and hide it in onPostExecute.
     * On success they pass the response on with the report id, so the URL reaches the right card.
     */
    private void getOrderListReportDownloadLink() {
        // checkDate returns true when a date is rejected, and it has already shown the reason, so
        // the request is not sent.
        if (checkDate(dateFilterBuilder))
            return;

        new ReportServices.Builder(this)
                .setStartDate(dateFilterBuilder.getStartDate())
                .setEndDate(dateFilterBuilder.getEndDate())
                .setOnGetBookSalesAdapter(new AuthorizeCallbackAdapter<CallbackResult<String>>() {
                    @Override
                    public void onUnAuthorize() {
                        super.onUnAuthorize();
                        unAuthorize();
                    }

                    @Override
                    public void onPreExecute() {
                        super.onPreExecute();
                        showLoading(true);
                    }

                    @Override
                    public void onFailed() {
                        super.onFailed();
                        // A failure with no error body, so null is passed to getNullErrorMessage.
                        toast(getNullErrorMessage(null));

                    }

                    @Override
                    public void onResponseFailed(ErrorBody error) {
                        super.onResponseFailed(error);
                        toast(getNullErrorMessage(error));

                    }

                    @Override
                    public void onSuccess(CallbackResult<String> response) {
                        super.onSuccess(response);
                        // Id 0 sends the link to the order list card.
                        onGetReportDownloadLink(response, 0);

                    }

                    @Override
                    public void onPostExecute() {
                        super.onPostExecute();
                        showLoading(false);

                    }
                })
                .build()
                .getReportListSales();
    }

    /**
     * Same request flow for report id 2, calling getDailyBooksSales.
     */
    private void getDailyBooksSalesDownloadLink() {
        if (checkDate(dateFilterBuilder))
            return;

        new ReportServices.Builder(this)
                .setStartDate(dateFilterBuilder.getStartDate())
                .setEndDate(dateFilterBuilder.getEndDate())
                .setOnGetBookSalesAdapter(new AuthorizeCallbackAdapter<CallbackResult<String>>() {
                    @Override
                    public void onUnAuthorize() {
                        super.onUnAuthorize();
                        unAuthorize();
                    }

                    @Override
                    public void onPreExecute() {
                        super.onPreExecute();
                        showLoading(true);
                    }

                    @Override
                    public void onFailed() {
                        super.onFailed();
                        toast(getNullErrorMessage(null));

                    }

                    @Override
                    public void onResponseFailed(ErrorBody error) {
                        super.onResponseFailed(error);
                        toast(getNullErrorMessage(error));

                    }

                    @Override
                    public void onSuccess(CallbackResult<String> response) {
                        super.onSuccess(response);
                        // Id 2 sends the link to the warehouse card.
                        onGetReportDownloadLink(response, 2);

                    }

                    @Override
                    public void onPostExecute() {
                        super.onPostExecute();
                        showLoading(false);

                    }
                })
                .build()
                .getDailyBooksSales();
    }

    /**
     * Same request flow for report id 3, calling getBooksSales.
     */
    private void getBooksSalesDownloadLink() {
        if (checkDate(dateFilterBuilder))
            return;

        new ReportServices.Builder(this)
                .setStartDate(dateFilterBuilder.getStartDate())
                .setEndDate(dateFilterBuilder.getEndDate())
                .setOnGetBookSalesAdapter(new AuthorizeCallbackAdapter<CallbackResult<String>>() {
                    @Override
                    public void onUnAuthorize() {
                        super.onUnAuthorize();
                        unAuthorize();
                    }

                    @Override
                    public void onPreExecute() {
                        super.onPreExecute();
                        showLoading(true);
                    }

                    @Override
                    public void onFailed() {
                        super.onFailed();
                        toast(getNullErrorMessage(null));

                    }

                    @Override
                    public void onResponseFailed(ErrorBody error) {
                        super.onResponseFailed(error);
                        toast(getNullErrorMessage(error));

                    }

                    @Override
                    public void onSuccess(CallbackResult<String> response) {
                        super.onSuccess(response);
                        // Id 3 sends the link to the daily book card.
                        onGetReportDownloadLink(response, 3);

                    }

                    @Override
                    public void onPostExecute() {
                        super.onPostExecute();
                        showLoading(false);

                    }
                })
                .build()
                .getBooksSales();
    }

    /**
     * Same request flow for report id 1, calling getSales.
     */
    private void getSalesDownloadLink() {
        if (checkDate(dateFilterBuilder))
            return;

        new ReportServices.Builder(this)
                .setStartDate(dateFilterBuilder.getStartDate())
                .setEndDate(dateFilterBuilder.getEndDate())
                .setOnGetBookSalesAdapter(new AuthorizeCallbackAdapter<CallbackResult<String>>() {
                    @Override
                    public void onUnAuthorize() {
                        super.onUnAuthorize();
                        unAuthorize();
                    }

                    @Override
                    public void onPreExecute() {
                        super.onPreExecute();
                        showLoading(true);
                    }

                    @Override
                    public void onFailed() {
                        super.onFailed();
                        toast(getNullErrorMessage(null));

                    }

                    @Override
                    public void onResponseFailed(ErrorBody error) {
                        super.onResponseFailed(error);
                        toast(getNullErrorMessage(error));

                    }

                    @Override
                    public void onSuccess(CallbackResult<String> response) {
                        super.onSuccess(response);
                        // Id 1 sends the link to the daily payment card.
                        onGetReportDownloadLink(response, 1);

                    }

                    @Override
                    public void onPostExecute() {
                        super.onPostExecute();
                        showLoading(false);

                    }
                })
                .build()
                .getSales();
    }

    /**
     * Returns true at the first failed check, so only one toast shows. The checks run in this
     * order: start format, end format, start/end order, then end date against now. For example,
     * well-formed dates in the right order whose end fails isDatesBeforeNow reach the fourth check
     * and show error_date_after_now.
     */
    private boolean checkDate(DateFilter dateFilter) {
        String startDate = dateFilter.getStartDate();
        String endDate = dateFilter.getEndDate();

        if (!dateFilter.isDateValid(startDate)) {
            toast(getString(R.string.error_start_day_format));
            return true;
        }

        if (!dateFilter.isDateValid(endDate)) {
            toast(getString(R.string.error_end_day_format));
            return true;
        }

        if (!dateFilter.isDateValid(startDate, endDate)) {
            toast(getString(R.string.invalid_date_sequence_error));
            return true;
        }

        if (!dateFilter.isDatesBeforeNow(endDate)) {
            toast(getString(R.string.error_date_after_now));
            return true;
        }

        return false;
    }

    /**
     * A response can arrive at onSuccess and still carry a failure flag. Then the server's message
     * is shown and no download starts. Otherwise the result string is used as the download URL.
     */
    private void onGetReportDownloadLink(CallbackResult<String> response, int id) {
        if (response.isSuccessful()) {
            DownloadReport downloadReport = new DownloadReport();
            downloadReport.setUrl(response.getResult());
            startDownloadForReport(downloadReport, id);
        } else {
            toast(response.getMessage());
        }
    }

    /**
     * The id and report are saved before the switch so that a retry after the permission prompt
     * replays exactly this download.
     */
    private void startDownloadForReport(DownloadReport downloadReport, int id) {
        lastId = id;
        lastReport = downloadReport;
        switch (id) {
            case 0:
                // Each case builds a fresh helper from the link, the card's builder and this
                // activity as the permission listener, then starts the download at once.
                orderListDownloadBuilder = new DownloadBuilder.Builder(this)
                        .setDownloadReport(downloadReport)
                        .setReportBuilder(orderListBuilder)
                        .setOnNeedRunTimePermissionListener(this)
                        .build();
                orderListDownloadBuilder.startDownload();
                break;
            case 2:
                warehouseDownloadBuilder = new DownloadBuilder.Builder(this)
                        .setDownloadReport(downloadReport)
                        .setReportBuilder(warehouseBuilder)
                        .setOnNeedRunTimePermissionListener(this)
                        .build();
                warehouseDownloadBuilder.startDownload();
                break;
            case 3:
                dailyBookDownloadBuilder = new DownloadBuilder.Builder(this)
                        .setDownloadReport(downloadReport)
                        .setReportBuilder(dailyBookBuilder)
                        .setOnNeedRunTimePermissionListener(this)
                        .build();
                dailyBookDownloadBuilder.startDownload();
                break;
            case 1:
                dailyPaymentDownloadBuilder = new DownloadBuilder.Builder(this)
                        .setDownloadReport(downloadReport)
                        .setReportBuilder(dailyPaymentBuilder)
                        .setOnNeedRunTimePermissionListener(this)
                        .build();
                dailyPaymentDownloadBuilder.startDownload();
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 113: storage permission request, retry the last pending download once granted
        if (requestCode == RUN_TIME_PERMISSION_REQUEST && grantResults.length > 0) {
            // Only the first grant result is checked. Posting through the handler starts the
            // download after this callback has returned.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                getHandler().post(() -> startDownloadForReport(lastReport, lastId));
            }
        }
    }

    /**
     * The date range is read directly from the filter when a download is requested, so a submit
     * needs no action here.
     */
    @Override
    public void onSubmitClick(String startDate, String endDate) {

    }

    @Override
    public void onBackPressed() {
        // Back closes the date filter first, then the exit dialog. Only when neither is showing
        // does the default back action run.
        if (dateFilterBuilder != null && dateFilterBuilder.isShow())
            dateFilterBuilder.hide();
        else if (exitAppDialog.isShow())
            exitAppDialog.hide();
        else
            super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Only the download helpers that were created are destroyed, and this happens before the
        // base class tears down the activity.
        if (dailyPaymentDownloadBuilder != null)
            dailyPaymentDownloadBuilder.onDestroy();
        if (dailyBookDownloadBuilder != null)
            dailyBookDownloadBuilder.onDestroy();
        if (warehouseDownloadBuilder != null)
            warehouseDownloadBuilder.onDestroy();
        if (orderListDownloadBuilder != null)
            orderListDownloadBuilder.onDestroy();
        super.onDestroy();
    }

    @Override
    public boolean onNeedRunTimePermission() {
        // Returns the negated result of checkRuntimePermission for the read and write storage
        // permissions, and gives that to the download helper.
        return !checkRuntimePermission(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE});
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Applies the stored language to the back arrow on every resume: "en" turns it -90 degrees
        // and any other value turns it 90. backBtn is null-checked because it is only assigned
        // near the end of onCreate.
        boolean isEnglish = getPrefManager().getLanguage().equals("en");
        if (backBtn != null)
            backBtn.setRotation(isEnglish ? -90 : 90);
    }

    @Override
    public void setLocale(boolean english) {
        // Uses the same rotation rule as onResume, so the arrow points correctly as soon as the
        // language changes.
        super.setLocale(english);
        if (backBtn != null)
            backBtn.setRotation(english ? -90 : 90);
    }

    @Override
    public void onExitButtonClick() {
        // The dialog was already built and set to logout mode in onCreate, so this only shows it.
        exitAppDialog.show();
    }
}
