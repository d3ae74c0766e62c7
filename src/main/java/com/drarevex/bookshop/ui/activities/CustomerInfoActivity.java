/*
 * Collects customer details and a payment method for an order handed over by the previous screen,
 * then submits it. setUpOrder builds the Order, Payment and Customer that the listeners fill as
 * the user works; finalSubmit copies the inputs into them, drops items with no count and sends the
 * payment through OrderServices. Three customer modes, saved in preferences, decide which inputs
 * are shown, and switching between them animates the height of the input block and fades fields in
 * or out. The payment radios and send checkboxes also save their state to preferences. Typing more
 * than five characters in the phone input searches customers and lists matches for the current
 * mode in a drop-down; picking one fills the inputs and scrolls to the first empty one.
 */
package com.drarevex.bookshop.ui.activities;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.NestedScrollView;

import com.google.android.material.appbar.AppBarLayout;
import com.drarevex.bookshop.R;
import com.drarevex.bookshop.data.database.online.service.RoomDraftServices;
import com.drarevex.bookshop.data.model.customer.Customer;
import com.drarevex.bookshop.data.model.customer.CustomerMode;
import com.drarevex.bookshop.data.model.general.CallbackResult;
import com.drarevex.bookshop.data.model.order.Order;
import com.drarevex.bookshop.data.model.order.OrderItem;
import com.drarevex.bookshop.data.model.order.OrderListItem;
import com.drarevex.bookshop.data.model.order.OrderTemp;
import com.drarevex.bookshop.data.model.order.OrderedBook;
import com.drarevex.bookshop.data.model.order.Payment;
import com.drarevex.bookshop.data.model.purchase.PaymentType;
import com.drarevex.bookshop.data.rest.ErrorBody;
import com.drarevex.bookshop.data.rest.oder.CustomerServices;
import com.drarevex.bookshop.data.rest.oder.OrderServices;
import com.drarevex.bookshop.listeners.adapters.rest.AuthorizeCallbackAdapter;
import com.drarevex.bookshop.listeners.interfaces.general.OnItemClickListener;
import com.drarevex.bookshop.ui.component.checkbox.MaterialCheckBox;
import com.drarevex.bookshop.ui.component.input.MaterialInput;
import com.drarevex.bookshop.ui.component.materialdialog.ExitAppDialog;
import com.drarevex.bookshop.ui.component.menu.customer.CustomerMenuView;
import com.drarevex.bookshop.ui.component.radiobutton.MaterialRadioButton;
import com.drarevex.bookshop.ui.component.voucher.VoucherItem;
import com.drarevex.bookshop.ui.component.voucher.VoucherView;
import com.drarevex.bookshop.utilities.DateTimeUtils;
import com.drarevex.bookshop.utilities.ImagePrintHelper;
import com.drarevex.bookshop.utilities.TextUtils;
import com.drarevex.bookshop.utilities.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The activity is the listener for its own widgets. The two onCheckChange overloads separate radio
 * buttons from checkboxes, and each one switches on the view id to find which control changed.
 */
public class CustomerInfoActivity extends BaseActivity implements OnItemClickListener<Customer> ,
        MaterialInput.OnFocusChangeListener , CustomerMenuView.OnHideListener ,
        MaterialRadioButton.OnCheckChangeListener , MaterialCheckBox.OnCheckChangeListener , View.OnClickListener , View.OnTouchListener ,
        MaterialInput.OnTextChangeListener , BaseActivity.OnExitButtonClickListener {

    private RelativeLayout titleRoot;
    private VoucherView voucherView;
    private RelativeLayout customerInputRoot;
    private MaterialInput phoneEdt;
    private MaterialInput nameEdt;
    private MaterialInput emailEdt;
    private MaterialRadioButton regularCustomerRadio;
    private MaterialRadioButton noneRegularCustomerRadio;
    private MaterialRadioButton noInfoCustomerRadio;

    /**
     * These four inputs are shown and faded in only while the mode is NONE_REGULAR_CUSTOMER; the
     * switchTo methods hide them in the other two modes.
     */
    private MaterialInput nationalIdEdt;
    private MaterialInput registrationIdEdt;
    private MaterialInput economicCodeEdt;
    private MaterialInput addressEdt;
    private MaterialInput descriptionEdt;
    private MaterialCheckBox sendToEmail;
    private MaterialCheckBox sendToPhone;
    /**
     * Payment-method radios, kept to a single checked choice by onCheckChange. The internet option
     * is hidden in NO_INFO_CUSTOMER mode.
     */
    private MaterialRadioButton pos;
    private MaterialRadioButton card;
    private MaterialRadioButton internet;
    private MaterialRadioButton cash;

    private ProgressBar submitLoading;
    private AppCompatImageView backBtn;
    private AppCompatImageView submitImg;

    private AppCompatTextView submitBtnText;
    private CustomerMenuView customerMenu;
    private LinearLayout optionRoot;
    private NestedScrollView customerScroller;
    /**
     * Holds the blank Customer made in setUpOrder; the order may later point to another instance,
     * so code that needs the current customer reads order.getCustomer().
     */
    private Customer customer;
    private ExitAppDialog exitAppDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById below, which would otherwise return null.
        setContentView(R.layout.activity_customer_info);
        setNavigationDrawer();

        titleRoot = findViewById(R.id.title_root);
        customerInputRoot = findViewById(R.id.customer_input_root);
        phoneEdt = findViewById(R.id.phone_number);
        voucherView = findViewById(R.id.voucher_view);

        nameEdt = findViewById(R.id.customer_name);
        optionRoot = findViewById(R.id.option_root);
        emailEdt = findViewById(R.id.customer_email);
        submitBtnText = findViewById(R.id.submit_btn_txt);

        customerMenu = findViewById(R.id.customer_menu);
        submitLoading = findViewById(R.id.submit_loading);
        customerScroller = findViewById(R.id.customer_scroller);
        descriptionEdt = findViewById(R.id.description);
        nationalIdEdt = findViewById(R.id.customer_national_id);
        registrationIdEdt = findViewById(R.id.customer_registration_number);
        economicCodeEdt = findViewById(R.id.customer_economic_code);
        addressEdt = findViewById(R.id.customer_address);
        regularCustomerRadio = findViewById(R.id.regular_customer_radio);
        noneRegularCustomerRadio = findViewById(R.id.none_regular_customer_radio);
        noInfoCustomerRadio = findViewById(R.id.no_info_customer_radio);
        exitAppDialog = findViewById(R.id.exit_app_dialog);
        // The dialog is set up in builder style here. onExitButtonClick shows it, and
        // onBackPressed closes it while it is open.
        exitAppDialog
                .setOnExitAcceptClickListener(this::onExitAppClick)
                .setMessage(getString(R.string.exit_account_description))
                .setMode(ExitAppDialog.LOGOUT_MODE)
                .build();
        exitAppDialog.handleNavigationDrawer(getDrawerLayout());
        submitImg = findViewById(R.id.submit_img);

        // This is the default scroll listener, and any scroll closes the customer drop-down.
        // scrollToInput swaps it out for a while and then restores this same field.
        customerScroller.setOnScrollChangeListener(scrollChangeListener);
        customerScroller.setOnClickListener(this);

        phoneEdt.setImeOption(EditorInfo.IME_ACTION_NEXT);
        nameEdt.setImeOption(EditorInfo.IME_ACTION_NEXT);
        emailEdt.setImeOption(EditorInfo.IME_ACTION_NEXT);
        descriptionEdt.setImeOption(EditorInfo.IME_ACTION_DONE);
        // Address and description get multi-line entry here, but initInputTypes, called at the end
        // of onCreate, calls setInputType on both again with TYPE_CLASS_TEXT.
        descriptionEdt.setRawInputType(InputType.TYPE_CLASS_TEXT);
        descriptionEdt.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        nationalIdEdt.setImeOption(EditorInfo.IME_ACTION_NEXT);
        registrationIdEdt.setImeOption(EditorInfo.IME_ACTION_NEXT);
        economicCodeEdt.setImeOption(EditorInfo.IME_ACTION_NEXT);
        addressEdt.setImeOption(EditorInfo.IME_ACTION_NEXT);
        addressEdt.setRawInputType(InputType.TYPE_CLASS_TEXT);
        addressEdt.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        // The phone input is capped at 11 characters, and its text listener starts a customer
        // search once more than five have been typed.
        phoneEdt.setMaxLength(11);
        phoneEdt.setOnTextChangeListener(this);

        // Touches on the drawer layout or the scroller close the drop-down; onTouch returns false,
        // so the same touch still scrolls or clicks.
        findViewById(R.id.layoutDrawer).setOnTouchListener(this);
        customerScroller.setOnTouchListener(this);

        pos = findViewById(R.id.pos_radio);
        card = findViewById(R.id.card_radio);
        internet = findViewById(R.id.net_radio);
        cash = findViewById(R.id.cash_radio);

        pos.setOnCheckChangeListener(this);
        card.setOnCheckChangeListener(this);
        internet.setOnCheckChangeListener(this);
        cash.setOnCheckChangeListener(this);

        phoneEdt.setOnFocusChangeListener(this);
        noneRegularCustomerRadio.setOnCheckChangeListener(this);
        noInfoCustomerRadio.setOnCheckChangeListener(this);
        regularCustomerRadio.setOnCheckChangeListener(this);

        customerMenu.setOnItemClickListener(this).build();
        View backBtnView = findViewById(R.id.next_btn_view);
        backBtn = findViewById(R.id.back_btn);

        findViewById(R.id.menu_btn).setOnClickListener(this);
        backBtn.setOnClickListener(this);
        // Submission is started by the next-button view, not by the back arrow; see onClick.
        backBtnView.setOnClickListener(this);

        sendToEmail = findViewById(R.id.send_to_email_btn);
        sendToPhone = findViewById(R.id.send_to_phone_btn);
        initCheckBox();

        sendToEmail.setOnCheckChangeListener(this);
        sendToPhone.setOnCheckChangeListener(this);
        // Creates order, payment and customer. It must run before initPaymentType and
        // initCustomerMode, which write to payment.
        setUpOrder();

        AppBarLayout barLayout = findViewById(R.id.toolbar);
        barLayout.setOnClickListener(this);
        setAppBarBehavior(barLayout);

        // Resets isLoading to false and shows the submit icon instead of the spinner.
        showLoading(false);
        initPaymentType();
        initInputTypes();
        // The work is posted, so it runs after layout and can use measured input heights.
        initCustomerMode();
        setTitleConfig();
    }

    private void initInputTypes(){
        // The phone input gets the phone keypad and the three identity codes a numeric one; name
        // and email get their text variations for keyboard hints.
        phoneEdt.setInputType(InputType.TYPE_CLASS_PHONE);
        nameEdt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
        emailEdt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        nationalIdEdt.setInputType(InputType.TYPE_CLASS_NUMBER);
        registrationIdEdt.setInputType(InputType.TYPE_CLASS_NUMBER);
        economicCodeEdt.setInputType(InputType.TYPE_CLASS_NUMBER);
        addressEdt.setInputType(InputType.TYPE_CLASS_TEXT);
        descriptionEdt.setInputType(InputType.TYPE_CLASS_TEXT);
    }


    private void initCustomerMode(){
        // Posting to the input root delays the work until after layout. Before that,
        // phoneEdt.getHeight() and descriptionEdt.getHeight() return 0, and every root height
        // computed from them would be 0.
        customerInputRoot.post(() -> {
            int customerMode = getPrefManager().getCustomerMode();
            // Restores the saved mode without animation; passing true skips the early return in
            // each switchTo method. A value that matches no case leaves the layout as inflated.
            switch (customerMode){
                case CustomerMode.REGULAR_CUSTOMER:
                    switchToRegularCustomer(true);
                    regularCustomerRadio.setCheck(true);
                    noInfoCustomerRadio.setCheck(false);
                    internet.setVisibility(View.VISIBLE);
                    noneRegularCustomerRadio.setCheck(false);
                    setDescriptionToBottom();
                    break;
                case CustomerMode.NONE_REGULAR_CUSTOMER:
                    noneRegularCustomerRadio.setCheck(true);
                    regularCustomerRadio.setCheck(false);
                    noInfoCustomerRadio.setCheck(false);
                    internet.setVisibility(View.VISIBLE);
                    switchToNoneRegularCustomer(true);
                    setDescriptionToBottom();
                    break;
                case CustomerMode.NO_INFO_CUSTOMER:
                    noneRegularCustomerRadio.setCheck(false);
                    regularCustomerRadio.setCheck(false);
                    noInfoCustomerRadio.setCheck(true);
                    switchToNoInfoCustomer(true);
                    internet.setVisibility(View.GONE);
                    // The internet option is hidden in no-info mode, so a saved internet choice
                    // falls back to cash here, in the payment and the saved type too. The same
                    // rule applies in onCheckChange.
                    if (internet.isCheck()) {
                        cash.setCheck(true);
                        internet.setCheck(false);
                        payment.setPaymentType(PaymentType.Cash);
                        getPrefManager().setPaymentType(PaymentType.Cash);
                    }
                    setDescriptionToBottom();
                    break;
            }
        });
    }

    /**
     * Aligns the description to the bottom of its parent RelativeLayout instead of placing it
     * below another view. setLayoutParams applies the changed rules.
     */
    private void setDescriptionToBottom(){
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) descriptionEdt.getLayoutParams();
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.removeRule(RelativeLayout.BELOW);
        descriptionEdt.setLayoutParams(layoutParams);
    }

    private void initPaymentType(){
        // The saved type goes into payment even when it matches no case below; in that case no
        // radio changes.
        int paymentType = getPrefManager().getPaymentType();
        payment.setPaymentType(paymentType);
        switch (paymentType){
            case PaymentType.POS:
                pos.setCheck(true);
                card.setCheck(false);
                internet.setCheck(false);
                cash.setCheck(false);
                break;
            case PaymentType.TRANSFER:
                card.setCheck(true);
                pos.setCheck(false);
                internet.setCheck(false);
                cash.setCheck(false);
                break;
            case PaymentType.Gateway:
                internet.setCheck(true);
                pos.setCheck(false);
                card.setCheck(false);
                cash.setCheck(false);
                break;
            case PaymentType.Cash:
                internet.setCheck(false);
                pos.setCheck(false);
                card.setCheck(false);
                cash.setCheck(true);
                break;
        }
    }

    /**
     * All four are filled in setUpOrder from the OrderTemp handed over by the previous screen.
     */
    private Order order;
    private Payment payment;
    /**
     * Id of the draft this order came from. onAddResult removes that draft only when the value is
     * above 0.
     */
    private long draftId;
    /**
     * Used only for the voucher totals; submission sends the order's OrderItem list instead.
     */
    private List<OrderedBook> orderedBooks;

    private void setUpOrder(){
        order = new Order();
        payment = new Payment();
        customer = new Customer();

        order.setCustomer(customer);

        // A non-null OrderListItem carries an existing order's id, customer and mode. Without one,
        // the fresh Customer created above stays on the order.
        OrderTemp orderTemp = getObjectFromLastPage(OrderTemp.class);
        OrderListItem orderListItem = orderTemp.getOrderItem();

        if (orderListItem!=null){
            // This local customer shadows the field, so the field keeps the blank one while the
            // order refers to this one.
            Customer customer = new Customer();
            customer.setId(orderListItem.getCustomerId());
            customer.setName(orderListItem.getCustomerName());
            customer.setCustomerMode(orderListItem.getCustomerMode());
            setCustomerInfo(customer);

            order.setCustomer(customer);
            order.setOrderId(orderListItem.getId());
            // Goes through onCheckChange, so the mode is also saved to preferences and the input
            // block animates to it.
            setCustomerMode(orderListItem.getCustomerMode());
        }

        orderedBooks = orderTemp.getOrderedBooks();
        draftId = orderTemp.getDraftId();
        // Amount, items and discount id are copied as given. The amount is the figure shown on the
        // button and used as the voucher's final price.
        order.setAmount(orderTemp.getAmount());
        order.setOrderItems(orderTemp.getOrderItems());
        payment.setDiscountId(orderTemp.getDiscountId());

        // The button label is the final-submit text, eight spaces, then the price from
        // TextUtils.getPrice and the currency word in parentheses.
        submitBtnText.setText(String.format(Locale.US, "%s        %s", getString(R.string.final_submit_text),
                String.format(Locale.US, "(%s %s)", TextUtils.getPrice(order.getAmount()), getString(R.string.toman_text))));
    }

    private void setAppBarBehavior(AppBarLayout appBar){
        // The offset is 0 when the bar is fully expanded and turns negative as it collapses; the
        // title shrinks and slides in proportion to it.
        appBar.addOnOffsetChangedListener((appBarLayout, verticalOffset) -> {
            boolean isEnglish = getPrefManager().getLanguage().equals("en");
            float realHeight = Utils.convertPxToDp(CustomerInfoActivity.this, Utils.abs(verticalOffset));
            if (verticalOffset == 0){
                titleRoot.setScaleX(1f);
                titleRoot.setScaleY(1f);
            } else {
                // The scale falls by 0.004 per collapsed dp. For example, 50 dp collapsed gives 1
                // - 200/1000 = 0.8.
                float scale = 1 - (realHeight * 4 / 1000);
                titleRoot.setScaleX(scale);
                titleRoot.setScaleY(scale);
            }
            // The title slides by half the raw pixel offset, in a direction set by the language.
            // An offset of -100 moves it +50 px in English and -50 px otherwise.
            titleRoot.setTranslationX(isEnglish ? -(verticalOffset / 2f) : verticalOffset / 2f);
            setAppBarSetting(appBarLayout, verticalOffset);
        });
    }

    private void setCustomerInfo(Customer customer){
        // Only these three inputs are filled; the identity-code and address inputs keep whatever
        // they already held.
        phoneEdt.setText(customer.getPhoneNumber());
        emailEdt.setText(customer.getEmail());
        nameEdt.setText(customer.getName());
    }

    private void setCustomerMode(int customerMode){
        // A value that matches no case changes nothing.
        switch (customerMode){
            case CustomerMode.REGULAR_CUSTOMER:
                onCheckChange(regularCustomerRadio , true);
                break;
            case CustomerMode.NONE_REGULAR_CUSTOMER:
                onCheckChange(noneRegularCustomerRadio , true);
                break;
            case CustomerMode.NO_INFO_CUSTOMER:
                onCheckChange(noInfoCustomerRadio , true);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // If the menu returns false the method stops here. Otherwise an open exit dialog is closed
        // first, and only then does the default back action run.
        boolean canBackFromMenu = customerMenu.onBackPressed();
        if (!canBackFromMenu) return;
        if (exitAppDialog.isShow()){
            exitAppDialog.hide();
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onItemClick(List<Customer> customers, int position) {
        // The picked customer replaces the order's customer, so its id travels with the
        // submission. setFinalInfo later overwrites its contact fields from the inputs.
        Customer customer = customers.get(position);
        setCustomerInfo(customer);
        order.setCustomer(customer);
        // Passing true and this makes the menu call onHide with userSelected set, which then
        // scrolls to the first empty input.
        customerMenu.hide(true, this);
    }

    @Override
    public void onFocusChange(MaterialInput materialInput, boolean isFocused) {
        // Only the phone input matters here. Losing focus closes the menu; gaining focus reruns
        // the search for the text already typed, which also clears the order customer's id through
        // onTextChange.
        if (materialInput == phoneEdt){
            if (!isFocused){
                customerMenu.hide(false, this);
            } else {
                onTextChange(phoneEdt.getStringText());
            }
        }
    }

    @Override
    public void onHide(Customer customer, boolean userSelected) {
        // Runs only after a user pick. NO_INFO_CUSTOMER mode has no case, so nothing scrolls in
        // that mode.
        if (userSelected){
            switch (getPrefManager().getCustomerMode()){
                case CustomerMode.REGULAR_CUSTOMER:
                    // Regular mode checks only the contact fields; non-regular mode also checks
                    // the identity codes and the address.
                    scrollToInput(getEmptyInput(false, customer));
                    break;
                case CustomerMode.NONE_REGULAR_CUSTOMER:
                    scrollToInput(getEmptyInput(true, customer));
                    break;
            }
        }
    }

    private MaterialInput getEmptyInput(boolean isLegalType, Customer customer){
        // Returns the first input, in form order, whose value on the given customer is null or
        // empty, and the description when all are filled. For example, a customer with a phone and
        // a name but a null email gives emailEdt in either branch.
        if (isLegalType){
            if (customer.getPhoneNumber()==null || customer.getPhoneNumber().equals("")){
                return phoneEdt;
            } else if (customer.getName()==null || customer.getName().equals("")){
                return nameEdt;
            } else if (customer.getEmail()==null || customer.getEmail().equals("")){
                return emailEdt;
            } else if (customer.getNationalId()==null || customer.getNationalId().equals("")){
                return nationalIdEdt;
            } else if (customer.getRegistrationId()==null || customer.getRegistrationId().equals("")){
                return registrationIdEdt;
            } else if (customer.getEconomicCode()==null || customer.getEconomicCode().equals("")){
                return economicCodeEdt;
            } else if (customer.getAddress()==null || customer.getAddress().equals("")){
                return addressEdt;
            } else {
                return descriptionEdt;
            }
        } else {
            if (customer.getPhoneNumber()==null || customer.getPhoneNumber().equals("")){
                return phoneEdt;
            } else if (customer.getName()==null || customer.getName().equals("")){
                return nameEdt;
            } else if (customer.getEmail()==null || customer.getEmail().equals("")){
                return emailEdt;
            } else {
                return descriptionEdt;
            }
        }
    }

    private void scrollToInput(MaterialInput input){
        // getY is relative to the input's parent and is used as the scroll target; the cast drops
        // the fraction.
        int y = (int) input.getY();
        customerScroller.smoothScrollTo(0, y);
        // Focus the input once the scroll reaches it, then restore the default listener
        customerScroller.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Focus happens only when scrollY equals y exactly. Until then this listener stays
                // installed, and scrolling does not close the menu.
                if (scrollY == y){
                    input.requestFocus();
                    customerScroller.setOnScrollChangeListener(scrollChangeListener);
                }
            }
        });
    }

    /**
     * A field initialiser runs before onCreate, so the listener exists when onCreate registers it.
     * The null check covers calls made before customerMenu has been found.
     */
    private NestedScrollView.OnScrollChangeListener scrollChangeListener = (view, scrollX, scrollY, oldScrollX, oldScrollY) -> {
        if (customerMenu!=null) customerMenu.hide(false, null);
    };

    @Override
    public void onCheckChange(MaterialRadioButton materialRadioButton, boolean isChecked) {
        // isChecked is not read. A tap on a customer radio makes it the selection and clears the
        // other two by hand; a payment tap clears the other three payment radios.
        switch (materialRadioButton.getId()){
            case R.id.none_regular_customer_radio:
                noneRegularCustomerRadio.setCheck(true);
                noInfoCustomerRadio.setCheck(false);
                regularCustomerRadio.setCheck(false);
                internet.setVisibility(View.VISIBLE);
                // switchCustomerModeTo runs before the preference is written, because the switchTo
                // methods read the saved mode to learn which mode they are leaving and to skip a
                // repeat of the current one.
                switchCustomerModeTo(CustomerMode.NONE_REGULAR_CUSTOMER);
                getPrefManager().setCustomerMode(CustomerMode.NONE_REGULAR_CUSTOMER);
                break;
            case R.id.regular_customer_radio:
                regularCustomerRadio.setCheck(true);
                noneRegularCustomerRadio.setCheck(false);
                noInfoCustomerRadio.setCheck(false);
                internet.setVisibility(View.VISIBLE);
                switchCustomerModeTo(CustomerMode.REGULAR_CUSTOMER);
                getPrefManager().setCustomerMode(CustomerMode.REGULAR_CUSTOMER);
                break;
            case R.id.no_info_customer_radio:
                noneRegularCustomerRadio.setCheck(false);
                noInfoCustomerRadio.setCheck(true);
                regularCustomerRadio.setCheck(false);
                internet.setVisibility(View.GONE);
                if (internet.isCheck()) {
                    cash.setCheck(true);
                    internet.setCheck(false);
                    payment.setPaymentType(PaymentType.Cash);
                    getPrefManager().setPaymentType(PaymentType.Cash);
                }
                switchCustomerModeTo(CustomerMode.NO_INFO_CUSTOMER);
                getPrefManager().setCustomerMode(CustomerMode.NO_INFO_CUSTOMER);
                break;
            // Each payment case saves the type to both payment and preferences so that
            // initPaymentType restores it next time; the tapped radio itself is not set here.
            case R.id.pos_radio:
                card.setCheck(false);
                internet.setCheck(false);
                cash.setCheck(false);
                payment.setPaymentType(PaymentType.POS);
                getPrefManager().setPaymentType(PaymentType.POS);
                break;
            case R.id.card_radio:
                payment.setPaymentType(PaymentType.TRANSFER);
                pos.setCheck(false);
                internet.setCheck(false);
                cash.setCheck(false);
                getPrefManager().setPaymentType(PaymentType.TRANSFER);
                break;
            case R.id.net_radio:
                payment.setPaymentType(PaymentType.Gateway);
                pos.setCheck(false);
                card.setCheck(false);
                cash.setCheck(false);
                getPrefManager().setPaymentType(PaymentType.Gateway);
                break;
            case R.id.cash_radio:
                payment.setPaymentType(PaymentType.Cash);
                pos.setCheck(false);
                card.setCheck(false);
                internet.setCheck(false);
                getPrefManager().setPaymentType(PaymentType.Cash);
                break;
        }
    }

    /**
     * Animated mode change; the immediate path (true) is used only by initCustomerMode.
     */
    private void switchCustomerModeTo(int customerMode){
        switch (customerMode){
            case CustomerMode.REGULAR_CUSTOMER:
                switchToRegularCustomer(false);
                break;
            case CustomerMode.NONE_REGULAR_CUSTOMER:
                switchToNoneRegularCustomer(false);
                break;
            case CustomerMode.NO_INFO_CUSTOMER:
                switchToNoInfoCustomer(false);
                break;
        }
    }

    private void switchToRegularCustomer(boolean dontAnimate){
        // Returns early when an animated switch targets the mode already saved. The check reads
        // preferences, so it must run before the new mode is stored.
        if (getPrefManager().getCustomerMode() == CustomerMode.REGULAR_CUSTOMER && !dontAnimate) return;
        phoneEdt.setHint(getString(R.string.phone_number));
        nameEdt.setHint(getString(R.string.full_name));
        emailEdt.setHint(getString(R.string.email_address));

        // The previous mode decides where the height starts: the description-only height when
        // coming from no-info, otherwise the eight-row height.
        boolean isFromNoInfoCustomer = getPrefManager().getCustomerMode() == CustomerMode.NO_INFO_CUSTOMER;
        int normalHeight = getRegularCustomerRootHeight();
        int changeToHeight;
        if (isFromNoInfoCustomer){
            changeToHeight  = getNoInfoCustomerRootHeight();
        } else {
            changeToHeight = getNoneRegularCustomerRootHeight();
        }

        if (dontAnimate){
            // Immediate path: the three contact inputs are shown at full alpha, and the four
            // identity and address inputs are made transparent and GONE.
            setInfoHeight(normalHeight);
            phoneEdt.setAlpha(1f);
            nameEdt.setAlpha(1f);
            emailEdt.setAlpha(1f);
            nationalIdEdt.setAlpha(0);
            registrationIdEdt.setAlpha(0);
            economicCodeEdt.setAlpha(0);
            addressEdt.setAlpha(0);

            phoneEdt.setVisibility(View.VISIBLE);
            nameEdt.setVisibility(View.VISIBLE);
            emailEdt.setVisibility(View.VISIBLE);
            nationalIdEdt.setVisibility(View.GONE);
            registrationIdEdt.setVisibility(View.GONE);
            economicCodeEdt.setVisibility(View.GONE);
            addressEdt.setVisibility(View.GONE);
            optionRoot.setVisibility(View.VISIBLE);
        } else {
            // Animates the root from the previous mode's height to four rows. With inputs 56 px
            // tall and eight_dp resolving to 8 px, coming from non-regular goes from 512 px to 256
            // px.
            final ValueAnimator heightAnimator = ObjectAnimator.ofInt(changeToHeight, normalHeight);
            heightAnimator.addUpdateListener(animation -> {
                setInfoHeight((int) animation.getAnimatedValue());
            });

            // One 1→0 value drives both fades. The identity fields fade out with it, and the
            // contact fields fade in with 1 - alpha, but only when coming from no-info, where they
            // were hidden.
            final ValueAnimator alphaAnimator = ObjectAnimator.ofFloat(1f, 0f);
            alphaAnimator.addUpdateListener(animation -> {
                float alpha = (float) animation.getAnimatedValue();
                if (isFromNoInfoCustomer){
                    phoneEdt.setAlpha(1f - alpha);
                    nameEdt.setAlpha(1f - alpha);
                    emailEdt.setAlpha(1f - alpha);
                }
                nationalIdEdt.setAlpha(alpha);
                registrationIdEdt.setAlpha(alpha);
                economicCodeEdt.setAlpha(alpha);
                addressEdt.setAlpha(alpha);
            });

            final AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(heightAnimator, alphaAnimator);
            animatorSet.setDuration(500);
            animatorSet.setInterpolator(new DecelerateInterpolator());
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    // Contact fields and options become visible at the start so that their fade-in
                    // can be seen.
                    if (isFromNoInfoCustomer){
                        phoneEdt.setVisibility(View.VISIBLE);
                        nameEdt.setVisibility(View.VISIBLE);
                        emailEdt.setVisibility(View.VISIBLE);
                        optionRoot.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // The identity fields go GONE only once they have fully faded.
                    nationalIdEdt.setVisibility(View.GONE);
                    registrationIdEdt.setVisibility(View.GONE);
                    economicCodeEdt.setVisibility(View.GONE);
                    addressEdt.setVisibility(View.GONE);
                }
            });
            animatorSet.start();
        }
    }

    private void switchToNoneRegularCustomer(boolean dontAnimate){
        // Non-regular mode reuses the three contact inputs with company hints.
        if (getPrefManager().getCustomerMode() == CustomerMode.NONE_REGULAR_CUSTOMER && !dontAnimate) return;
        phoneEdt.setHint(getString(R.string.interface_phone_number));
        nameEdt.setHint(getString(R.string.company_name));
        emailEdt.setHint(getString(R.string.company_address));

        boolean isFromNoInfoCustomer = getPrefManager().getCustomerMode() == CustomerMode.NO_INFO_CUSTOMER;
        int normalHeight;
        // Here changeToHeight is the target and normalHeight the start, which is the reverse of
        // how switchToRegularCustomer uses these names.
        int changeToHeight = getNoneRegularCustomerRootHeight();
        if (isFromNoInfoCustomer){
            normalHeight = getNoInfoCustomerRootHeight();
        } else {
            normalHeight = getRegularCustomerRootHeight();
        }


        if (dontAnimate){
            // Immediate path: all seven inputs are shown at full alpha, and optionRoot ends
            // VISIBLE.
            setInfoHeight(changeToHeight);
            phoneEdt.setAlpha(1f);
            nameEdt.setAlpha(1f);
            emailEdt.setAlpha(1f);
            nationalIdEdt.setAlpha(1f);
            registrationIdEdt.setAlpha(1f);
            economicCodeEdt.setAlpha(1f);
            addressEdt.setAlpha(1f);

            phoneEdt.setVisibility(View.VISIBLE);
            nameEdt.setVisibility(View.VISIBLE);
            emailEdt.setVisibility(View.VISIBLE);
            nationalIdEdt.setVisibility(View.VISIBLE);
            registrationIdEdt.setVisibility(View.VISIBLE);
            economicCodeEdt.setVisibility(View.VISIBLE);
            addressEdt.setVisibility(View.VISIBLE);
            optionRoot.setVisibility(View.GONE);
            optionRoot.setVisibility(View.VISIBLE);
        } else {
            final ValueAnimator heightAnimator = ObjectAnimator.ofInt(normalHeight, changeToHeight);
            heightAnimator.addUpdateListener(animation -> {
                setInfoHeight((int) animation.getAnimatedValue());
            });

            // Fades in the identity fields, and the contact fields too when coming from no-info,
            // where they were hidden.
            final ValueAnimator alphaAnimator = ObjectAnimator.ofFloat(0f, 1f);
            alphaAnimator.addUpdateListener(animation -> {
                float alpha = (float) animation.getAnimatedValue();
                if (isFromNoInfoCustomer){
                    phoneEdt.setAlpha(alpha);
                    nameEdt.setAlpha(alpha);
                    emailEdt.setAlpha(alpha);
                }
                nationalIdEdt.setAlpha(alpha);
                registrationIdEdt.setAlpha(alpha);
                economicCodeEdt.setAlpha(alpha);
                addressEdt.setAlpha(alpha);
            });

            final AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(heightAnimator, alphaAnimator);
            animatorSet.setDuration(500);
            animatorSet.setInterpolator(new DecelerateInterpolator());
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    if (isFromNoInfoCustomer){
                        phoneEdt.setVisibility(View.VISIBLE);
                        nameEdt.setVisibility(View.VISIBLE);
                        emailEdt.setVisibility(View.VISIBLE);
                        optionRoot.setVisibility(View.VISIBLE);
                    }
                    // All identity fields are made visible before the first frame. Nothing is
                    // hidden at the end, because this mode keeps them.
                    nationalIdEdt.setVisibility(View.VISIBLE);
                    registrationIdEdt.setVisibility(View.VISIBLE);
                    economicCodeEdt.setVisibility(View.VISIBLE);
                    addressEdt.setVisibility(View.VISIBLE);
                }
            });
            animatorSet.start();
        }
    }

    private void switchToNoInfoCustomer(boolean dontAnimate){
        // This mode collapses the block to the description row alone.
        if (getPrefManager().getCustomerMode() == CustomerMode.NO_INFO_CUSTOMER && !dontAnimate) return;
        phoneEdt.setHint(getString(R.string.phone_number));
        nameEdt.setHint(getString(R.string.full_name));
        emailEdt.setHint(getString(R.string.email_address));

        // The height starts at four rows when coming from regular and at eight rows otherwise.
        boolean isFromRegularCustomer = getPrefManager().getCustomerMode() == CustomerMode.REGULAR_CUSTOMER;
        int changeToHeight = getNoInfoCustomerRootHeight();
        int normalHeight;

        if (isFromRegularCustomer){
            normalHeight = getRegularCustomerRootHeight();
        } else {
            normalHeight = getNoneRegularCustomerRootHeight();
        }

        if (dontAnimate){
            setInfoHeight(changeToHeight);
            // Immediate path: every input and optionRoot is hidden, leaving only the description
            // row.
            phoneEdt.setAlpha(0f);
            nameEdt.setAlpha(0f);
            emailEdt.setAlpha(0f);
            nationalIdEdt.setAlpha(0f);
            registrationIdEdt.setAlpha(0f);
            economicCodeEdt.setAlpha(0f);
            addressEdt.setAlpha(0f);

            phoneEdt.setVisibility(View.GONE);
            nameEdt.setVisibility(View.GONE);
            emailEdt.setVisibility(View.GONE);
            nationalIdEdt.setVisibility(View.GONE);
            registrationIdEdt.setVisibility(View.GONE);
            economicCodeEdt.setVisibility(View.GONE);
            addressEdt.setVisibility(View.GONE);
            optionRoot.setVisibility(View.GONE);
        } else {
            final ValueAnimator heightAnimator = ObjectAnimator.ofInt(normalHeight, changeToHeight);
            heightAnimator.addUpdateListener(animation -> {
                setInfoHeight((int) animation.getAnimatedValue());
            });

            // Everything fades out together. Fields that are already transparent, such as the
            // identity fields when coming from regular, show no change.
            final ValueAnimator alphaAnimator = ObjectAnimator.ofFloat(1f, 0f);
            alphaAnimator.addUpdateListener(animation -> {
                float alpha = (float) animation.getAnimatedValue();
                phoneEdt.setAlpha(alpha);
                nameEdt.setAlpha(alpha);
                emailEdt.setAlpha(alpha);
                nationalIdEdt.setAlpha(alpha);
                registrationIdEdt.setAlpha(alpha);
                economicCodeEdt.setAlpha(alpha);
                addressEdt.setAlpha(alpha);
            });

            final AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(heightAnimator, alphaAnimator);
            animatorSet.setDuration(500);
            animatorSet.setInterpolator(new DecelerateInterpolator());
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    // The options vanish at once; the inputs go GONE only after the fade.
                    optionRoot.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    phoneEdt.setVisibility(View.GONE);
                    nameEdt.setVisibility(View.GONE);
                    emailEdt.setVisibility(View.GONE);
                    nationalIdEdt.setVisibility(View.GONE);
                    registrationIdEdt.setVisibility(View.GONE);
                    economicCodeEdt.setVisibility(View.GONE);
                    addressEdt.setVisibility(View.GONE);
                }
            });
            animatorSet.start();
        }
    }

    private int getRegularCustomerRootHeight(){
        // Every row is counted at phoneEdt's height plus one eight_dp gap. With 56 px and 8 px,
        // four rows give 256 px.
        return (phoneEdt.getHeight() * 4) + (getResources().getDimensionPixelSize(R.dimen.eight_dp) * 4);
    }

    private int getNoneRegularCustomerRootHeight(){
        // The same row size counted eight times; with the numbers above, 512 px.
        return (phoneEdt.getHeight() * 8) + (getResources().getDimensionPixelSize(R.dimen.eight_dp) * 8);
    }

    private int getNoInfoCustomerRootHeight(){
        // Only the description's height plus one gap.
        return descriptionEdt.getHeight() + getResources().getDimensionPixelSize(R.dimen.eight_dp);
    }

    private void setInfoHeight(int value){
        // Sets a fixed pixel height. setLayoutParams requests the relayout that makes each
        // animation frame visible.
        ViewGroup.LayoutParams params = customerInputRoot.getLayoutParams();
        params.height = value;
        customerInputRoot.setLayoutParams(params);
    }

    private void initCheckBox(){
    }

    @Override
    public void onCheckChange(MaterialCheckBox materialCheckBox, boolean isChecked) {
        switch (materialCheckBox.getId()){
            case R.id.send_to_email_btn:
                // Checking is refused while the matching input is empty: a warning toast appears,
                // the view scrolls to that input and the box is unchecked. Unchecking always goes
                // through.
                if (emailEdt.getStringText().equals("") && isChecked){
                    warningToast(getString(R.string.error_empty_email_address));
                    scrollToInput(emailEdt);
                    sendToEmail.setCheck(false);
                } else {
                    // The flag goes to preferences and to payment. Apart from this method, only
                    // finalSendConfig changes payment's send flags.
                    getPrefManager().setSendToEmail(isChecked);
                    payment.setSendToEmail(isChecked);
                }
                break;
            case R.id.send_to_phone_btn:
                if (phoneEdt.getStringText().equals("") && isChecked){
                    warningToast(getString(R.string.error_empty_phone_number));
                    scrollToInput(phoneEdt);
                    sendToPhone.setCheck(false);
                } else {
                    getPrefManager().setSendToPhone(isChecked);
                    payment.setSendToPhone(isChecked);
                }
                break;
        }
    }

    private void finalSendConfig(){
        // Regular and non-regular modes keep the flags set by the checkboxes. No-info mode takes
        // no contact input, so all four send flags are cleared, including the pay-link ones.
        int customerMode = getPrefManager().getCustomerMode();
        switch (customerMode){
            case CustomerMode.REGULAR_CUSTOMER:
            case CustomerMode.NONE_REGULAR_CUSTOMER:

                break;
            case CustomerMode.NO_INFO_CUSTOMER:
                payment.setSendPayLinkToEmail(false);
                payment.setSendPayLinkToPhone(false);
                payment.setSendToEmail(false);
                payment.setSendToPhone(false);
                break;
        }
    }

    /**
     * This writes into the order's customer: the one created in setUpOrder, the existing order's
     * or one picked from the menu. In mode 2 the contact fields are not read from the inputs. The
     * identity codes and the address are read only in mode 1.
     */
    private void setFinalInfo(){
        Customer customer = order.getCustomer();
        // The mode is read from preferences each time, so it is always the last mode the user
        // chose.
        if (getPrefManager().getCustomerMode() != CustomerMode.NO_INFO_CUSTOMER){
            customer.setEmail(emailEdt.getStringText());
            customer.setName(nameEdt.getStringText());
            customer.setPhoneNumber(phoneEdt.getStringText());
        }
        customer.setCustomerMode(getPrefManager().getCustomerMode());
        if (getPrefManager().getCustomerMode() == CustomerMode.NONE_REGULAR_CUSTOMER){
            customer.setEconomicCode(economicCodeEdt.getStringText());
            customer.setNationalId(nationalIdEdt.getStringText());
            customer.setRegistrationId(registrationIdEdt.getStringText());
            customer.setAddress(addressEdt.getStringText());
        }

        // The description is read in every mode. payment must hold the order before finalSubmit
        // and showVoucher read payment.getOrder().
        order.setDescription(descriptionEdt.getStringText());
        finalSendConfig();
        payment.setOrder(order);
    }

    private void cleanBookList(List<OrderItem> books){
        // Filters in place: the list the order holds is cleared and refilled, so the order itself
        // loses the items. Counts [2, 0, 1] leave [2, 1] in the same order, and zero or negative
        // counts are dropped.
        List<OrderItem> keptBooks = new ArrayList<>();
        for (OrderItem book : books){
            if (book.getCount() > 0){
                keptBooks.add(book);
            }
        }
        books.clear();
        books.addAll(keptBooks);
    }

    /**
     * Blocks a second submit while a request is running. showLoading sets it from the request
     * callbacks.
     */
    private boolean isLoading = false;

    private void finalSubmit(){
        if (isLoading) return;
        // setFinalInfo must run first, because it attaches the order to payment, which the next
        // line reads.
        setFinalInfo();
        cleanBookList(payment.getOrder().getOrderItems());

        // The callbacks wrap the request in the spinner, send authorization loss to unAuthorize
        // and show every failure as a toast.
        new OrderServices.Builder(CustomerInfoActivity.this)
                .setPayment(payment)
                .setOnAddOrderOrVoidReturnListener(new AuthorizeCallbackAdapter<CallbackResult<Void>>() {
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
                        // getNullErrorMessage(null) covers a failure that has no error body at
                        // all.
                        showError(getNullErrorMessage(null));
                    }

                    @Override
                    public void onResponseFailed(ErrorBody response) {
                        super.onResponseFailed(response);
                        showError(getNullErrorMessage(response));
                    }

                    @Override
                    public void onSuccess(CallbackResult<Void> response) {
                        super.onSuccess(response);
                        onAddResult(response);
                    }

                    @Override
                    public void onPostExecute() {
                        super.onPostExecute();
                        showLoading(false);
                    }
                })
                .build()
                .addOrder();
    }

    private void onAddResult(CallbackResult<Void> response){
        // A reply flagged unsuccessful shows its own message and keeps the screen open.
        if (response.isSuccessful()){
            // A draft id of 0 or less means there is no draft to remove. After removal, the draft
            // counts are refreshed.
            if (draftId > 0)
                new RoomDraftServices.Builder(CustomerInfoActivity.this)
                        .setDraftId(draftId)
                        .setOnRemoveDraftCompleteListener(callback -> {
                            getDraftCounts();
                        }).build().removeDraft();
            // Success feedback is a 300 ms vibration and a sound, then RESULT_OK goes back to the
            // caller and the screen closes.
            vibratePhone(300);
            playSound(R.raw.success);
            setResult(RESULT_OK);
            finish();
        } else showError(response.getMessage());
    }

    private void showError(String message){
        toast(message);
    }

    @Override
    public void onClick(View view) {
        // back_btn closes the menu before going back. next_btn_view submits. Toolbar and scroller
        // taps only close the menu.
        switch (view.getId()){
            case R.id.back_btn:
                if (customerMenu!=null) customerMenu.hide(false, null);
                onBackPressed();
                break;
            case R.id.next_btn_view:
                finalSubmit();
                break;
            case R.id.menu_btn:
                openDrawer();
                break;
            case R.id.toolbar:
                hideCustomerMenu();
                break;
            case R.id.customer_scroller:
                hideCustomerMenu();
                break;
        }
    }

    private void hideCustomerMenu(){
        if (customerMenu!=null) customerMenu.hide(false, null);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Returning false leaves the touch unconsumed, so scrolling and clicks still work.
        if (customerMenu!=null) customerMenu.hide(false, null);
        return false;
    }

    @Override
    public void onTextChange(String text) {
        // Any edit to the phone input clears the order customer's id, so a customer picked earlier
        // no longer drives the submission unless picked again.
        order.getCustomer().setId(0);
        // The search starts at six characters: "09123" closes the menu, and a sixth digit sends a
        // query. Only success is handled; other outcomes leave the menu as it is.
        if (text!=null && text.length() > 5){
            new CustomerServices.Builder(CustomerInfoActivity.this)
                    .setSearchQuery(text)
                    .setOnSearchCustomerListener(new AuthorizeCallbackAdapter<CallbackResult<List<Customer>>>() {
                        @Override
                        public void onSuccess(CallbackResult<List<Customer>> response) {
                            super.onSuccess(response);
                            onGetCustomer(response);
                        }
                    })
                    .build()
                    .searchCustomer();
        } else {
            hideCustomerMenu();
        }
    }

    private void onGetCustomer(CallbackResult<List<Customer>> response){
        // An unsuccessful response or an empty result closes the menu.
        if (response.isSuccessful() && response.getResult().size() > 0){
            // Non-regular mode lists only NONE_REGULAR_CUSTOMER entries; the other two modes list
            // only REGULAR_CUSTOMER entries.
            updateCustomerMenu(response.getResult(), getPrefManager().getCustomerMode() == CustomerMode.NONE_REGULAR_CUSTOMER);
        } else {
            hideCustomerMenu();
        }
    }

    private void updateCustomerMenu(List<Customer> customers, boolean isLegalMode){
        // The menu is shown even when filtering leaves no customer.
        customerMenu
                .updateCustomer(isLegalMode ? getLegalCustomers(customers) : getRealCustomers(customers))
                .show(getHandler());
    }

    private List<Customer> getLegalCustomers(List<Customer> customers){
        List<Customer> legalCustomers = new ArrayList<>();
        for (Customer customer : customers){
            if (customer.getCustomerMode() == CustomerMode.NONE_REGULAR_CUSTOMER) legalCustomers.add(customer);
        }
        return legalCustomers;
    }

    private List<Customer> getRealCustomers(List<Customer> customers){
        List<Customer> realCustomers = new ArrayList<>();
        for (Customer customer : customers){
            if (customer.getCustomerMode() == CustomerMode.REGULAR_CUSTOMER) realCustomers.add(customer);
        }
        return realCustomers;
    }

    private void showLoading(boolean show){
        isLoading = show;
        // INVISIBLE rather than GONE keeps the button's size while the icon and the spinner swap.
        submitImg.setVisibility(show ? View.INVISIBLE : View.VISIBLE);
        submitLoading.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    private void showVoucher(){
        // Prepares the payment the same way a submit does before building the voucher.
        setFinalInfo();
        cleanBookList(payment.getOrder().getOrderItems());

        VoucherItem voucherItem = new VoucherItem();
        voucherItem.setBooks(orderedBooks);
        voucherItem.setCustomerName(payment.getOrder().getCustomer().getName());
        voucherItem.setDate(DateTimeUtils.getJalaliDate(DateTimeUtils.getCurrentDateTime()));
        // The totals come from orderedBooks, while the final price is the order amount; the gap
        // between them is shown as the discount.
        voucherItem.setDiscount(getDiscount(orderedBooks, payment.getOrder().getAmount()));
        voucherItem.setFinalPrice(payment.getOrder().getAmount());
        voucherItem.setPaymentType(payment.getPaymentType());
        // For example, an original of 130000 with an amount of 117000 gives 13000 off.
        voucherItem.setDiscountedPrice(getOriginalPrice(orderedBooks) - payment.getOrder().getAmount());
        voucherItem.setOriginalPrice(getOriginalPrice(orderedBooks));

        final View view = voucherView.createVoucherAndGetView(voucherItem);
        voucherView.setVisibility(View.VISIBLE);

        // Printing waits 10000 ms after the voucher is shown, then prints the captured view to a
        // PNG whose name includes the customer's name.
        getHandler().postDelayed(() -> {
            new ImagePrintHelper.Builder(CustomerInfoActivity.this)
                    .setAppName("BookShop")
                    .setOnNeedRunTimePermissionListener(() -> !checkRuntimePermission(new String[]{
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE}))
                    .setPrintedView(view)
                    .setFileName(getString(R.string.voucher) + " " + order.getCustomer().getName() + ".png")
                    .build()
                    .doPrint();
        } , 10000);
    }

    /**
     * Sums price times count in int arithmetic. Two books at 50000 and one at 30000 give 130000.
     */
    private int getOriginalPrice(List<OrderedBook> books){
        int originalPrice = 0;
        for (OrderedBook orderedBook : books){
            originalPrice += orderedBook.getBook().getPrice() * orderedBook.getCount();
        }
        return originalPrice;
    }

    private float getDiscount(List<OrderedBook> books, int finalPrice){
        int originalPrice = getOriginalPrice(books);
        // An empty list or a zero total returns 0 instead of dividing by zero.
        if (originalPrice == 0) return 0f;
        // Integer division truncates before the subtraction. A final price of 120000 out of 130000
        // gives 12000000 / 130000 = 92, so a discount of 8; 117000 gives 90, so 10.
        return 100 - ((finalPrice * 100) / originalPrice);
    }

    @Override
    protected void onResume() {
        super.onResume();
        boolean isEnglish = getPrefManager().getLanguage().equals("en");
        // The back arrow is rotated -90° for English and 90° otherwise; setLocale applies the same
        // rule when the language changes.
        if (backBtn!=null) backBtn.setRotation(isEnglish ? -90f : 90f);
    }

    @Override
    public void setLocale(boolean englishPage) {
        super.setLocale(englishPage);
        if (backBtn!=null) backBtn.setRotation(englishPage ? -90f : 90f);
    }

    @Override
    public void onExitButtonClick() {
        // The back key closes it again through onBackPressed.
        exitAppDialog.show();
    }

}
