/*
 * Drives a draggable purchase summary sheet built on a CardView. It lists the books whose count is
 * above zero, animates the base, discount and final prices and the discount percentage, and passes
 * next, capacity-check, draft-save and count-change events to listeners. The Builder collects the
 * activity, views, purchase and listeners; the constructor builds the inner ViewHolder, takes the
 * card's BottomSheetBehavior, starts the sheet hidden and fills it through notifyDataSetChange.
 * User actions in the ViewHolder change the shared Purchase and then call notifyDataSetChange to
 * redraw the whole sheet. Sheet state changes reset the capacity warning, close the menus and
 * animate extra bottom padding into the screen's content roots so the peek area does not cover
 * them.
 */
package com.drarevex.bookshop.utilities.bottomsheet;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.drarevex.bookshop.R;
import com.drarevex.bookshop.data.database.AppDatabase;
import com.drarevex.bookshop.data.database.online.model.OrderModel;
import com.drarevex.bookshop.data.database.online.service.RoomDiscountServices;
import com.drarevex.bookshop.data.database.online.service.RoomDraftServices;
import com.drarevex.bookshop.data.model.book.Book;
import com.drarevex.bookshop.data.model.book.BookCapacity;
import com.drarevex.bookshop.data.model.general.Discount;
import com.drarevex.bookshop.data.model.purchase.Purchase;
import com.drarevex.bookshop.listeners.interfaces.general.OnItemClickListener;
import com.drarevex.bookshop.ui.activities.BaseActivity;
import com.drarevex.bookshop.ui.component.menu.discount.DiscountMenuView;
import com.drarevex.bookshop.ui.component.menu.editprice.EditPriceMenuView;
import com.drarevex.bookshop.ui.component.warning.WarningView;
import com.drarevex.bookshop.utilities.PrefManager;
import com.drarevex.bookshop.utilities.TextUtils;
import com.drarevex.bookshop.utilities.Utils;
import com.drarevex.bookshop.utilities.vibratephone.VibratePhoneHelper;
import com.drarevex.bookshop.utilities.warning.BookWarningHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Also acts as the touch listener on the cover view, so a tap outside an expanded sheet collapses
 * it.
 */
public class BottomSheetHelper implements View.OnTouchListener {

    /**
     * Called after a book's count changes in the list, with the adapter's list and the position
     * that changed.
     */
    public interface OnBookCountChangeListener {
        void onBookCountChange(List<Book> books, int selectedIndex);
    }

    public interface OnNextButtonClickListener {
        void onNextClick(Purchase purchase);
    }

    /**
     * Receives the books whose inventory went below zero; onCapacityCheck is the matching entry
     * point that shows the warning and switches the button to submit.
     */
    public interface OnNeedToCheckCapacityListener {
        void onNeedToCheckCapacity(List<Book> outCountBooks);
    }

    public interface OnSaveToDraftButtonClickListener {
        void onSaveToDraftButtonClick(OrderModel orderModel);
    }

    /**
     * One-shot hook run after the next layout pass of the book list, used to size the list once
     * real view heights exist.
     */
    public interface RecyclerViewReadyCallback {
        void onLayoutReady();
    }

    /**
     * Holds the sheet's views and handles clicks, list count changes, discount picks and edited
     * prices. It reads and writes the outer helper's purchase, context, handler and listeners.
     */
    class ViewHolder<V extends CardView> implements View.OnClickListener, BottomSheetBookAdapter.OnDataChangeListener, OnItemClickListener<Discount>, EditPriceMenuView.OnSaveButtonClickListener {

        private CardView itemView;
        private View peekView;
        private EditPriceMenuView editPriceMenu;
        private AppCompatTextView count, paymentCount, basePrice, price, finalPrice, discountPrice, discount;
        private AppCompatImageView nextBtnImg;
        private AppCompatTextView discountLabel;
        private AppCompatTextView nextBtnText;
        private LinearLayout discountPriceRoot, paymentRoot, paymentPriceRoot;
        private RelativeLayout contentRoot, discountRoot, totalPriceRoot;
        private DiscountMenuView discountMenu;
        private BottomSheetBookAdapter adapter;
        private RecyclerView recyclerView;
        private ProgressBar loading;
        private BookWarningHelper bookWarningHelper;

        /**
         * True means the next press of the next button first asks for a capacity check when books
         * are over count. onCapacityCheck clears it so the following press goes ahead, and any
         * data change or sheet state change sets it back.
         */
        private boolean checkForWarning = true;
        /**
         * Mirrors the loading spinner; while it is true, presses of the next button are ignored.
         */
        private boolean checkLoading = false;
        private PrefManager prefManager;

        //views
        private WarningView warningView;
        /**
         * Shared layer behind the menus; tapping it closes them.
         */
        private View menuCover;

        /**
         * Looks up the card's child views and wires the click listeners. It uses the outer context
         * and handler, which the helper's constructor assigns before it builds this holder.
         */
        ViewHolder(V v) {
            this.itemView = v;
            peekView = v.findViewById(R.id.peek_root);
            count = itemView.findViewById(R.id.count_text);
            loading = itemView.findViewById(R.id.next_btn_loading);
            paymentCount = itemView.findViewById(R.id.count_text_2);
            nextBtnImg = itemView.findViewById(R.id.next_btn_img);
            basePrice = itemView.findViewById(R.id.price_text_2);
            price = itemView.findViewById(R.id.price_text);
            finalPrice = itemView.findViewById(R.id.final_price_text);
            discountPrice = itemView.findViewById(R.id.discount_price_text);
            discount = itemView.findViewById(R.id.discount_txt);
            recyclerView = itemView.findViewById(R.id.purchase_book_recycler);
            discountLabel = itemView.findViewById(R.id.discount_label);
            discountPriceRoot = itemView.findViewById(R.id.text_discount_price_root);
            nextBtnText = itemView.findViewById(R.id.next_btn_text);
            menuCover = itemView.findViewById(R.id.menu_cover);
            paymentRoot = itemView.findViewById(R.id.count_root_2);
            paymentPriceRoot = itemView.findViewById(R.id.text_price_root_2);
            editPriceMenu = itemView.findViewById(R.id.edit_price_menu);
            totalPriceRoot = itemView.findViewById(R.id.total_price_root);
            warningView = itemView.findViewById(R.id.warning_view);
            contentRoot = itemView.findViewById(R.id.content_root);
            discountRoot = itemView.findViewById(R.id.discount_root);
            discountMenu = itemView.findViewById(R.id.discount_menu);
            View nextBtnView = itemView.findViewById(R.id.next_btn_view);
            View saveBtnView = itemView.findViewById(R.id.save_btn_view);
            View editPriceBtn = itemView.findViewById(R.id.edit_price_btn);
            editPriceMenu.setOnSaveButtonClickListener(this).setActivity(context)
                    .setHandler(handler).setCover(menuCover);
            recyclerView.setNestedScrollingEnabled(true);
            prefManager = new PrefManager(context);
            recyclerView.setFocusable(true);
            discountRoot.setOnClickListener(this);
            menuCover.setOnClickListener(this);
            nextBtnView.setOnClickListener(this);
            saveBtnView.setOnClickListener(this);
            editPriceBtn.setOnClickListener(this);
            peekView.setOnClickListener(this);
            setImageRotation();
        }

        /**
         * The next arrow is rotated 180 degrees when the saved language is English and stays at 0
         * for any other language.
         */
        private void setImageRotation() {
            nextBtnImg.setRotation(isEnglish() ? 180 : 0);
        }

        private boolean isEnglish() {
            return new PrefManager(context).getLanguage().equals("en");
        }

        /**
         * Visibility follows the helper's own discounts field, not the argument. With a null field
         * the discount row is gone; otherwise the menu gets the given list and reports picks to
         * onItemClick.
         */
        private void setDiscountMenu(List<Discount> discounts) {
            if (BottomSheetHelper.this.discounts == null) {
                discountRoot.setVisibility(View.GONE);
            } else {
                discountRoot.setVisibility(View.VISIBLE);
                discountMenu.setDiscounts(menuCover, discounts, this);
            }
        }

        private void showLoading(boolean show) {
            checkLoading = show;
            loading.setVisibility(show ? View.VISIBLE : View.GONE);
            nextBtnImg.setVisibility(show ? View.GONE : View.VISIBLE);
        }

        /**
         * Builds and shows a new warning helper from the capacities and over-count books on each
         * call. It is kept so clicks, back presses and state changes can hide it.
         */
        private void setWarning(List<BookCapacity> capacities, List<Book> outOfCountBook) {
            bookWarningHelper = new BookWarningHelper.Builder(context)
                    .setBooks(outOfCountBook)
                    .setCapacities(capacities)
                    .setLayout(R.layout.book_list_warning_view)
                    .setWarningView(warningView).build();
            bookWarningHelper.showWarning();
        }

        /**
         * Animates from the number currently shown to the new price over 400 ms, parsing the shown
         * text after removing commas, so that text must hold a plain integer. For example, 12,500
         * becomes 12500 and counts up to 15000. Each frame writes both the final price text and
         * the peek price text.
         */
        private void setFinalPrice(int price) {
            ValueAnimator va = ObjectAnimator.ofInt(Integer.parseInt(finalPrice.getText().toString().trim().replace(",", "")), price);
            va.setDuration(400);
            va.setInterpolator(new AccelerateDecelerateInterpolator());
            va.addUpdateListener(animation -> {
                int value = (int) animation.getAnimatedValue();
                finalPrice.setText(TextUtils.getPrice(value));
                this.price.setText(TextUtils.getPrice(value));
            });
            va.start();
        }


        private void setNextBtnText(String s) {
            nextBtnText.setText(s);
        }

        /**
         * Uses the same parse-and-animate step as the final price, but updates only the base price
         * text.
         */
        private void setBasePrice(int price) {
            ValueAnimator va = ObjectAnimator.ofInt(Integer.parseInt(basePrice.getText().toString().trim().replace(",", "")), price);
            va.setDuration(400);
            va.setInterpolator(new AccelerateDecelerateInterpolator());
            va.addUpdateListener(animation -> {
                int value = (int) animation.getAnimatedValue();
                basePrice.setText(TextUtils.getPrice(value));
            });
            va.start();
        }

        /**
         * Uses the same parse-and-animate step for the discount amount in money.
         */
        private void setDiscountPrice(int price) {
            ValueAnimator va = ObjectAnimator.ofInt(Integer.parseInt(discountPrice.getText().toString().trim().replace(",", "")), price);
            va.setDuration(400);
            va.setInterpolator(new AccelerateDecelerateInterpolator());
            va.addUpdateListener(animation -> {
                int value = (int) animation.getAnimatedValue();
                discountPrice.setText(TextUtils.getPrice(value));
            });
            va.start();
        }

        /**
         * Makes a new adapter on every redraw from a filtered copy of the books. Rows with a zero
         * count never show, while the purchase itself keeps every book.
         */
        private void setBooksAdapter(List<Book> books) {
            adapter = new BottomSheetBookAdapter(context, removeZero(books), R.layout.adapter_bottom_sheet);
            adapter.setOnDataChangeListener(this);
            recyclerView.setAdapter(adapter);
            recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        }

        private List<Book> removeZero(List<Book> books) {
            List<Book> list = new ArrayList<>();
            for (Book book : books) {
                if (book.getCount() > 0) list.add(book);
            }
            return list;
        }

        /**
         * Caps the list so the whole sheet fits the screen. space is the height of everything in
         * the sheet except the list, and spaceToSubtract is what remains for the list after the
         * extra margins. For example, a 2000 px screen, 100 px of extra height and 900 px of other
         * content leave 1000 px: a 600 px list wraps its content, while a 1200 px list is fixed at
         * 1000 px.
         */
        private void setRecyclerViewHeight() {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) recyclerView.getLayoutParams();
            int recyclerviewHeight = getRecyclerViewHeight();
            int space = getContentHeight() - recyclerviewHeight;
            int spaceToSubtract = getDeviceHeight() - getExtraHeight() - space;
            params.height = recyclerviewHeight < spaceToSubtract ? LinearLayout.LayoutParams.WRAP_CONTENT : spaceToSubtract;
            recyclerView.setLayoutParams(params);
        }

        private int getDeviceHeight() {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            context.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            return displayMetrics.heightPixels;
        }

        /**
         * Adds the status bar height to 16, 10 and 8 dp of margin, all in pixels.
         */
        private int getExtraHeight() {
            return Utils.getStatusBarHeight(context) +
                    (context.getResources().getDimensionPixelSize(R.dimen.sixteen_dp) +
                            context.getResources().getDimensionPixelSize(R.dimen.ten_dp))
                    + context.getResources().getDimensionPixelSize(R.dimen.eight_dp);
        }

        /**
         * Adds the fixed paddings and dividers, the taller of the two payment rows, the discount
         * and total rows and the button height around the list. The row heights come from
         * getHeight, which is zero before layout, so this runs from the layout callback.
         */
        private int getContentHeight() {
            return context.getResources().getDimensionPixelSize(R.dimen.sixteen_dp) * 2 +
                    getRecyclerViewHeight() +
                    context.getResources().getDimensionPixelSize(R.dimen.divider_height) * 2 +
                    (paymentRoot.getHeight() > paymentPriceRoot.getHeight() ? paymentRoot.getHeight() : paymentPriceRoot.getHeight()) +
                    context.getResources().getDimensionPixelSize(R.dimen.sixteen_dp) +
                    discountRoot.getHeight() + context.getResources().getDimensionPixelSize(R.dimen.sixteen_dp) +
                    totalPriceRoot.getHeight() + context.getResources().getDimensionPixelSize(R.dimen.button_height) +
                    context.getResources().getDimensionPixelSize(R.dimen.sixteen_dp) * 2;
        }

        /**
         * Measures with UNSPECIFIED specs so the result is the list's full natural height, not the
         * height it is currently laid out at.
         */
        private int getRecyclerViewHeight() {
            recyclerView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            return recyclerView.getMeasuredHeight();
        }

        /**
         * Animates the percentage from the shown text, with commas and the percent sign removed,
         * to the new amount. A discount with no name or an amount of 0 shows the default label. At
         * 0 the discount price row turns INVISIBLE and keeps its space, while the percentage turns
         * GONE.
         */
        private void setDiscount(Discount discount) {
            ValueAnimator va = ObjectAnimator.ofFloat(Float.parseFloat(this.discount.getText().toString().trim().replace(",", "").replace("%", "")), discount.getAmount());
            va.setDuration(400);
            va.setInterpolator(new AccelerateDecelerateInterpolator());
            va.addUpdateListener(animation -> {
                float value = (float) animation.getAnimatedValue();
                this.discount.setText(String.format(Locale.US, "%s%%", TextUtils.getFloatText(value)));
            });
            va.start();
            discountLabel.setText((discount.getName() == null || discount.getName().equals("") || discount.getAmount() == 0f) ? context.getString(R.string.discount_action_description) : discount.getName());
            discountPriceRoot.setVisibility(discount.getAmount() > 0 ? View.VISIBLE : View.INVISIBLE);
            this.discount.setVisibility(discount.getAmount() > 0 ? View.VISIBLE : View.GONE);
        }

        /**
         * Writes the same count to the peek row and the payment row.
         */
        private void setCount(int count) {
            this.count.setText(String.valueOf(count));
            this.paymentCount.setText(String.valueOf(count));
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.discount_root:
                    showDiscountMenu();
                    break;
                // Tapping the cover closes both menus, unlocks dragging and hides any warning.
                case R.id.menu_cover:
                    discountMenu.hide();
                    setLock(false);
                    editPriceMenu.hide();
                    if (bookWarningHelper != null) {
                        bookWarningHelper.hideWarning();
                    }
                    break;
                case R.id.next_btn_view:
                    onNextClick();
                    break;
                case R.id.save_btn_view:
                    saveToDraftClick();
                    break;
                case R.id.edit_price_btn:
                    onEditPriceClick();
                    break;
                // The peek alpha is 1 - slideOffset, so this toggle works only while the sheet
                // rests at the collapsed position, not mid-slide.
                case R.id.peek_root:
                    if (peekView.getAlpha() == 1)
                        setState(isOpen() ? BottomSheetBehavior.STATE_COLLAPSED : BottomSheetBehavior.STATE_EXPANDED);
                    break;
            }
        }

        /**
         * Loads discounts from the database through a callback. Only on success does it refresh
         * the menu list (when the context is a BaseActivity), show the menu and lock the sheet so
         * dragging cannot move it under the open menu. A failed load shows nothing.
         */
        private void showDiscountMenu() {
            new RoomDiscountServices.Builder(AppDatabase.getAppDatabase(context))
                    .setOnGetTaskCompleteListener(callback -> {
                        if (callback.isSuccess()) {
                            if (context instanceof BaseActivity) {
                                List<Discount> discounts = ((BaseActivity) context).getDiscounts(callback.getResults());
                                setDiscountMenu(discounts);
                            }
                            discountMenu.show();
                            setLock(true);
                            editPriceMenu.hide();
                        }
                    })
                    .build()
                    .getDiscounts();
        }

        /**
         * Builds the order record from the current purchase and its discount under the given
         * customer name, then hands it to the draft listener. The id is the purchase's draft id,
         * which is 0 when the purchase has no draft yet.
         */
        private void findDraft(String text) {
            OrderModel orderModel = new OrderModel();
            orderModel.setCustomerName(text);
            orderModel.setTotalPrice(purchase.getFinalPrice());
            orderModel.setDiscountPrice(purchase.getDiscountPrice());
            orderModel.setFinalPrice(purchase.getPrice());
            orderModel.setCount(purchase.getCount());
            orderModel.setDiscountName(purchase.getDiscount().getName());
            orderModel.setDiscountAmount(purchase.getDiscount().getAmount());
            orderModel.setDiscountId(purchase.getDiscount().getId());
            orderModel.setId(purchase.getDraftId());
            orderModel.setEventId(prefManager.getEventId());
            if (onSaveToDraftButtonClickListener != null)
                onSaveToDraftButtonClickListener.onSaveToDraftButtonClick(orderModel);
        }

        /**
         * A purchase with no draft id gets a generated name: the draft text plus the stored
         * notification count plus one, so a count of 4 gives number 5. Otherwise the existing
         * draft is looked up so its customer name is kept. If the lookup fails or finds nothing, a
         * generated name is used instead.
         */
        private void saveToDraftClick() {
            if (purchase.getDraftId() == 0)
                findDraft(context.getString(R.string.draft_text) + " " + (prefManager.getNotifCount() + 1));
            else {
                new RoomDraftServices.Builder(context)
                        .setDraftId(purchase.getDraftId())
                        .setEventId(prefManager.getEventId())
                        .setOnGetOrdersTaskCompleteListener(callback -> {
                            if (callback.isSuccess() && callback.getResults() != null && callback.getResults().size() > 0)
                                findDraft(callback.getResults().get(0).getCustomerName());
                            else
                                findDraft(context.getString(R.string.draft_text) + " " + (prefManager.getNotifCount() + 1));
                        })
                        .build()
                        .findDraftById();
            }
        }

        /**
         * Works in two steps. With over-count books and checkForWarning set, the first press only
         * asks the listener for a capacity check. After onCapacityCheck clears the flag, the next
         * press passes the purchase on and hides the warning.
         */
        private void onNextClick() {
            if (this.checkLoading) return;
            List<Book> outCountBooks = getOverCountBooks();
            if (this.checkForWarning && outCountBooks.size() > 0) {
                if (onNeedToCheckCapacityListener != null)
                    onNeedToCheckCapacityListener.onNeedToCheckCapacity(outCountBooks);
            } else {
                if (onNextButtonClickListener != null)
                    onNextButtonClickListener.onNextClick(purchase);
                if (bookWarningHelper != null)
                    bookWarningHelper.hideWarning();
            }
        }

        /**
         * The edit menu starts from the purchase's current final price.
         */
        private void onEditPriceClick() {
            editPriceMenu.setOriginalPrice(purchase.getFinalPrice())
                    .build().show();
        }

        /**
         * A negative inventory marks a book whose count asks for more copies than are in stock.
         */
        private List<Book> getOverCountBooks() {
            List<Book> list = new ArrayList<>();
            for (Book book : purchase.getBooks()) {
                if (book.getInventory() < 0) list.add(book);
            }
            return list;
        }

        /**
         * Type 1 gives one 50 ms vibration, type 0 gives two 50 ms pulses after a 100 ms delay,
         * and any other type, such as the 2 used by refreshBottomSheet, gives none. Any change
         * then resets the two-step next flow and redraws the sheet.
         */
        @Override
        public void onDataChange(List<Book> books, int position, int type) {
            switch (type) {
                case 1:
                    vibratePhone(50);
                    break;
                case 0:
                    vibratePhone(100, 50, 50);
                    break;
            }
            if (onBookCountChangeListener != null)
                onBookCountChangeListener.onBookCountChange(books, position);
            this.checkForWarning = true;
            if (bookWarningHelper != null) bookWarningHelper.hideWarning();
            setNextBtnText(context.getString(R.string.next_step_text));
            notifyDataSetChange();
        }

        private void vibratePhone(long duration) {
            new VibratePhoneHelper.Builder(context).setDuration(duration).build().vibrate();
        }

        /**
         * The first value is the delay and the rest are the pulse lengths, timed on the shared
         * handler.
         */
        private void vibratePhone(long delay, long... durations) {
            new VibratePhoneHelper.Builder(context).setDelay(delay).setDurations(durations).setHandler(handler).build().vibrates();
        }

        /**
         * Stores the chosen discount on the purchase and its id in preferences, so setDiscount can
         * restore it when the sheet is hidden.
         */
        @Override
        public void onItemClick(List<Discount> list, int position) {
            purchase.setDiscount(list.get(position));
            prefManager.setDiscountId(list.get(position).getId());
            notifyDataSetChange();
            discountMenu.hide();
            setLock(false);
        }

        /**
         * Narrows the edited price from long to int before the purchase recomputes its discount
         * from it.
         */
        @Override
        public void onSaveButtonClick(long finalPrice) {
            purchase.setFinalPrice((int) finalPrice);
            purchase.calculateDiscountWithNewFinalPrice();
            notifyDataSetChange();
        }
    }

    /**
     * Must be a LockableBottomSheetBehavior at runtime, because setLock casts it and would throw
     * ClassCastException otherwise.
     */
    private BottomSheetBehavior<CardView> bottomSheetBehavior;

    private Activity context;
    private View cover;
    /**
     * When null, the discount row stays hidden and hiding the sheet restores no saved discount.
     */
    private List<Discount> discounts;
    private ViewHolder viewHolder;
    /**
     * Views whose bottom padding grows by the peek height while the sheet shows; hasPadding marks,
     * per index, which ones currently have that padding.
     */
    private ViewGroup[] contentRoot;
    private RecyclerViewReadyCallback recyclerViewReadyCallback;
    private boolean[] hasPadding;
    private NestedScrollView contentNestedScrollView;
    private Purchase purchase;
    private OnSaveToDraftButtonClickListener onSaveToDraftButtonClickListener;
    private OnNeedToCheckCapacityListener onNeedToCheckCapacityListener;
    private OnBookCountChangeListener onBookCountChangeListener;
    private OnNextButtonClickListener onNextButtonClickListener;
    private Handler handler;

    /**
     * Order matters here. Context and handler are set before the ViewHolder, which uses them, and
     * purchase is set before setBottomSheetBehavior, whose first hide and redraw read it.
     * contentRoot must be set, because its length sizes hasPadding.
     */
    private BottomSheetHelper(Builder builder) {
        this.context = builder.context;
        this.cover = builder.cover;
        this.handler = builder.handler;
        this.discounts = builder.discounts;
        this.contentRoot = builder.contentRoot;
        this.contentNestedScrollView = builder.contentNestedScrollView;
        this.onSaveToDraftButtonClickListener = builder.onSaveToDraftButtonClickListener;
        this.onNeedToCheckCapacityListener = builder.onNeedToCheckCapacityListener;
        this.hasPadding = new boolean[contentRoot.length];
        this.onBookCountChangeListener = builder.onBookCountChangeListener;
        this.onNextButtonClickListener = builder.onNextButtonClickListener;
        this.viewHolder = new ViewHolder(builder.bottomSheetLayout);
        this.purchase = builder.purchase;
        this.bottomSheetBehavior = BottomSheetBehavior.from(this.viewHolder.itemView);
        setBottomSheetBehavior();
    }

    /**
     * Collects the collaborators; each setter returns the builder so calls can be chained.
     */
    public static class Builder {
        private final Activity context;

        private CardView bottomSheetLayout;
        private Purchase purchase;
        private List<Discount> discounts;
        private OnSaveToDraftButtonClickListener onSaveToDraftButtonClickListener;
        private OnNeedToCheckCapacityListener onNeedToCheckCapacityListener;
        private NestedScrollView contentNestedScrollView;
        private ViewGroup[] contentRoot;
        private View cover;
        private OnBookCountChangeListener onBookCountChangeListener;
        private OnNextButtonClickListener onNextButtonClickListener;
        private Handler handler;

        public Builder(Activity activity) {
            this.context = activity;
        }

        public Builder setBottomSheetLayout(CardView v) {
            this.bottomSheetLayout = v;
            return this;
        }

        public Builder setPurchase(Purchase purchase) {
            this.purchase = purchase;
            return this;
        }

        public Builder setOnNextButtonClickListener(OnNextButtonClickListener onNextButtonClickListener) {
            this.onNextButtonClickListener = onNextButtonClickListener;
            return this;
        }

        public Builder setOnBookCountChangeListener(OnBookCountChangeListener onBookCountChangeListener) {
            this.onBookCountChangeListener = onBookCountChangeListener;
            return this;
        }

        public Builder setOnSaveToDraftButtonClickListener(OnSaveToDraftButtonClickListener onSaveToDraftButtonClickListener) {
            this.onSaveToDraftButtonClickListener = onSaveToDraftButtonClickListener;
            return this;
        }

        public Builder setCover(View cover) {
            this.cover = cover;
            return this;
        }

        public Builder setDiscounts(List<Discount> discounts) {
            this.discounts = discounts;
            return this;
        }

        public Builder setContentRoot(ViewGroup... views) {
            this.contentRoot = views;
            return this;
        }

        public Builder setContentNestedScrollView(NestedScrollView contentNestedScrollView) {
            this.contentNestedScrollView = contentNestedScrollView;
            return this;
        }

        public Builder setOnNeedToCheckCapacityListener(OnNeedToCheckCapacityListener onNeedToCheckCapacityListener) {
            this.onNeedToCheckCapacityListener = onNeedToCheckCapacityListener;
            return this;
        }

        public Builder setHandler(Handler handler) {
            this.handler = handler;
            return this;
        }

        public BottomSheetHelper build() {
            return new BottomSheetHelper(this);
        }
    }

    /**
     * Starts the sheet hidden, registers the callbacks and draws the purchase once.
     */
    private void setBottomSheetBehavior() {
        setState(BottomSheetBehavior.STATE_HIDDEN);
        bottomSheetBehavior.setHideable(true);
        bottomSheetBehavior.setPeekHeight(context.getResources().getDimensionPixelSize(R.dimen.peek_height));

        bottomSheetBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                // When the sheet settles in a new state, this shows the cover only if expanded,
                // shifts the content padding, closes both menus, unlocks dragging and hides the
                // warning.
                viewHolder.checkForWarning = true;
                if (cover != null) {
                    if (newState == BottomSheetBehavior.STATE_EXPANDED) cover.setVisibility(View.VISIBLE);
                    else cover.setVisibility(View.GONE);
                }
                setPadding(newState);
                viewHolder.discountMenu.hide();
                setLock(false);
                viewHolder.editPriceMenu.hide();
                if (viewHolder.bookWarningHelper != null) viewHolder.bookWarningHelper.hideWarning();
            }

            @Override
            public void onSlide(View bottomSheet, float slideOffset) {
                // slideOffset runs from 0 when collapsed to 1 when expanded. The corner radius
                // shrinks to 0, the peek header fades out and the content fades in; at an offset
                // of 0.5 the radius is half its full size and both alphas are 0.5.
                viewHolder.itemView.setRadius((1 - slideOffset) * context.getResources().getDimension(R.dimen.bottom_sheet_radius));
                viewHolder.peekView.setAlpha(1 - slideOffset);
                viewHolder.contentRoot.setAlpha(slideOffset);

                // A fully transparent header is set to GONE so it takes no clicks.
                viewHolder.peekView.setVisibility(viewHolder.peekView.getAlpha() == 0 ? View.GONE : View.VISIBLE);
            }
        });
        notifyDataSetChange();
        if (cover != null)
            cover.setOnTouchListener(this);
    }

    /**
     * Redraws every part of the sheet from the purchase, and hides the sheet when the count is
     * zero. The list is then sized on the next layout pass, once the row heights it needs are
     * known.
     */
    public void notifyDataSetChange() {
        viewHolder.setBasePrice(purchase.getPrice());
        viewHolder.setBooksAdapter(purchase.getBooks());
        viewHolder.setFinalPrice(purchase.getFinalPrice());
        viewHolder.setDiscountPrice(purchase.getDiscountPrice());
        viewHolder.setDiscount(purchase.getDiscount());
        viewHolder.setCount(purchase.getCount());
        viewHolder.setDiscountMenu(discounts);
        if (purchase.getCount() == 0)
            toggleVisibility(false);
        // The listener runs once and removes itself. The callback it calls is assigned just below,
        // which is still in time because the layout pass comes later.
        viewHolder.recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (recyclerViewReadyCallback != null)
                    recyclerViewReadyCallback.onLayoutReady();
                viewHolder.recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        recyclerViewReadyCallback = () -> viewHolder.setRecyclerViewHeight();
        viewHolder.checkForWarning = true;
        viewHolder.setNextBtnText(context.getString(R.string.next_step_text));
    }

    /**
     * Locks or frees dragging; the discount menu keeps it locked while open.
     */
    public void setLock(boolean locked) {
        ((LockableBottomSheetBehavior) bottomSheetBehavior).setLocked(locked);
    }

    /**
     * Empties the purchase. Each book's count goes back into its inventory, its count and buy
     * status are set to zero, the listeners hear the change, and the book is removed. The draft id
     * is reset so the next save makes a new draft.
     */
    public void refreshBottomSheet() {
        setState(BottomSheetBehavior.STATE_HIDDEN);
        // the first book is removed on every pass, so the count is taken once up front
        int size = purchase.getBooks().size();
        for (int i = 0; i < size; i++) {
            purchase.getBooks().get(0).setInventory(purchase.getBooks().get(0).getInventory() + purchase.getBooks().get(0).getCount());
            purchase.getBooks().get(0).setCount(0);
            purchase.getBooks().get(0).setBuyStatus(0);
            // Type 2 reports the change without vibration, and the redraw inside it builds a new
            // adapter on each pass.
            viewHolder.onDataChange(purchase.getBooks(), 0, 2);
            purchase.getBooks().remove(0);
        }
        purchase.setDraftId(0);
        viewHolder.adapter.notifyDataSetChanged();
    }

    /**
     * Puts back the discount whose id was saved in preferences; if none matches, the purchase
     * keeps its current discount.
     */
    private void setDiscount(List<Discount> discounts) {
        if (discounts == null) return;
        int discountId = viewHolder.prefManager.getDiscountId();
        for (Discount discount : discounts) {
            if (discount.getId() == discountId) {
                purchase.setDiscount(discount);
                break;
            }
        }
    }

    /**
     * Returns false when it consumed the press, closing one layer at a time: first the warning,
     * then the discount menu, then the edit price menu, then collapsing an expanded sheet. True
     * means the sheet is collapsed or hidden and the caller should handle the press.
     */
    public boolean onBackPressed() {
        if (viewHolder.bookWarningHelper != null && viewHolder.bookWarningHelper.isOpen()) {
            viewHolder.bookWarningHelper.hideWarning();
            return false;
        } else if (viewHolder.discountMenu.isShow()) {
            viewHolder.discountMenu.hide();
            setLock(false);
            return false;
        } else if (viewHolder.editPriceMenu.isShow()) {
            viewHolder.editPriceMenu.hide();
            return false;
        }
        if (isOpen()) {
            setState(BottomSheetBehavior.STATE_COLLAPSED);
            return false;
        } else
            return true;
    }

    /**
     * Clears checkForWarning so the next press submits, shows the capacity warning and relabels
     * the button as submit.
     */
    public void onCapacityCheck(List<BookCapacity> capacities, List<Book> outCountBooks) {
        viewHolder.checkForWarning = false;
        viewHolder.setWarning(capacities, outCountBooks);
        viewHolder.setNextBtnText(context.getString(R.string.submit_text));
    }

    public void showLoading(boolean show) {
        viewHolder.showLoading(show);
    }

    /**
     * Only the hidden state leaves the sheet hideable, so in the collapsed or expanded state it
     * cannot be swiped away. Every hide first restores the saved discount.
     */
    private void setState(int state) {
        boolean hideable = state == BottomSheetBehavior.STATE_HIDDEN;
        if (hideable) {
            setDiscount(discounts);
        }
        bottomSheetBehavior.setHideable(hideable);
        bottomSheetBehavior.setState(state);
    }

    private int getState() {
        return bottomSheetBehavior.getState();
    }

    private boolean isOpen() {
        return getState() == BottomSheetBehavior.STATE_EXPANDED;
    }

    /**
     * Hiding closes both menus and unlocks dragging first, so no menu is left open over a hidden
     * sheet.
     */
    public void toggleVisibility(boolean isVisible) {
        if (!isVisible) {
            viewHolder.discountMenu.hide();
            setLock(false);
            viewHolder.editPriceMenu.hide();
        }
        setState(isVisible ? BottomSheetBehavior.STATE_COLLAPSED : BottomSheetBehavior.STATE_HIDDEN);
        if (viewHolder.bookWarningHelper != null) {
            viewHolder.bookWarningHelper.hideWarning();
        }
    }

    public boolean isVisible() {
        return getState() != BottomSheetBehavior.STATE_HIDDEN;
    }

    /**
     * When hidden, it removes the peek height from each root whose bottom padding is at least that
     * much. Any other state adds the peek height once to roots not yet marked in hasPadding, so
     * repeated collapsed and expanded changes do not stack padding. For example, with a 64 px peek
     * and a padding of 16, showing makes it 80 and hiding brings it back to 16.
     */
    private void setPadding(int newState) {
        if (this.contentRoot == null) return;
        int paddingToAnimate = context.getResources().getDimensionPixelSize(R.dimen.peek_height);
        if (newState == BottomSheetBehavior.STATE_HIDDEN) {
            for (int i = 0; i < contentRoot.length; i++) {
                if (contentRoot[i].getPaddingBottom() >= paddingToAnimate) {
                    animatePadding(contentRoot[i], contentRoot[i].getPaddingBottom(), contentRoot[i].getPaddingBottom() - paddingToAnimate);
                    hasPadding[i] = false;
                }
            }
        } else {
            for (int i = 0; i < contentRoot.length; i++) {
                if (!hasPadding[i]) {
                    animateScroll(paddingToAnimate);
                    animatePadding(contentRoot[i], contentRoot[i].getPaddingBottom(), contentRoot[i].getPaddingBottom() + paddingToAnimate);
                    hasPadding[i] = true;
                }
            }
        }
    }

    /**
     * Changes only the bottom padding, over 250 ms, and keeps the other three sides as they are.
     */
    private void animatePadding(ViewGroup root, int oldPadding, int newPadding) {
        ValueAnimator va = ObjectAnimator.ofInt(oldPadding, newPadding);
        va.setDuration(250);
        va.setInterpolator(new DecelerateInterpolator());
        va.addUpdateListener(animation -> {
            int value = (int) animation.getAnimatedValue();
            root.setPadding(root.getPaddingLeft(), root.getPaddingTop(), root.getPaddingRight(), value);
        });
        va.start();
    }

    /**
     * Runs only when the scroll view is already at its bottom, then scrolls down by the added
     * padding so the last content is not left behind the peek area. It is called once for each
     * root that gains padding.
     */
    private void animateScroll(int paddingToAnimate) {
        if (contentNestedScrollView.canScrollVertically(1)) return;
        ValueAnimator animator = ObjectAnimator.ofInt(contentNestedScrollView.getScrollY(), contentNestedScrollView.getScrollY() + paddingToAnimate);
        animator.addUpdateListener(valueAnimator -> contentNestedScrollView.scrollTo(0, (int) valueAnimator.getAnimatedValue()));
        animator.setDuration(300);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.start();
    }

    /**
     * Bound to the cover. A touch on it while the sheet is expanded unlocks and collapses the
     * sheet and consumes the event; otherwise the touch passes through.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (isOpen()) {
            setLock(false);
            setState(BottomSheetBehavior.STATE_COLLAPSED);
            return true;
        } else
            return false;
    }
}
