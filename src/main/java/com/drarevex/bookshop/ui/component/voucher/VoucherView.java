/*
 * Compound layout that inflates voucher_layout into itself and fills it from a VoucherItem.
 * createVoucherAndGetView sets a VoucherAdapter over the item's books on the items_list container.
 * It then writes the customer name, payment type, date, three amounts and discount into their text
 * views. It returns the print_root child rather than this view. Every constructor runs init first,
 * because the setters use the views init looks up; all amounts share the toman_value_text format.
 */
package com.drarevex.bookshop.ui.component.voucher;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.drarevex.bookshop.R;
import com.drarevex.bookshop.data.model.purchase.PaymentType;
import com.drarevex.bookshop.utilities.TextUtils;

import java.util.Locale;

public class VoucherView extends RelativeLayout {

    private LinearLayout printRoot;
    private LinearLayout recyclerRoot;
    private AppCompatTextView nameText;
    private AppCompatTextView paymentType;
    private AppCompatTextView dateText;
    private AppCompatTextView originalPrice;
    private AppCompatTextView discountedPrice;
    private AppCompatTextView finalPrice;
    private AppCompatTextView discountText;

    public VoucherView(Context context) {
        super(context);
        init(context);
    }

    public VoucherView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VoucherView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // attachToRoot true makes this RelativeLayout the parent, so the findViewById calls below
        // search the inflated children.
        LayoutInflater.from(context).inflate(R.layout.voucher_layout, this, true);

        recyclerRoot = findViewById(R.id.items_list);
        printRoot = findViewById(R.id.print_root);
        nameText = findViewById(R.id.name_value);
        paymentType = findViewById(R.id.type_value);
        dateText = findViewById(R.id.date_value);
        originalPrice = findViewById(R.id.original_price_value);
        discountedPrice = findViewById(R.id.discount_value);
        discountText = findViewById(R.id.discount_title_value);
        finalPrice = findViewById(R.id.total_price_value);

    }

    /**
     * Each call builds a new VoucherAdapter over voucherItem.getBooks() and overwrites every text
     * field from the same item, so the view can be filled again for another voucher.
     */
    public View createVoucherAndGetView(VoucherItem voucherItem) {
        new VoucherAdapter(getContext(), voucherItem.getBooks()).setAdapter(recyclerRoot);
        setVoucherInfo(voucherItem);
        return printRoot;
    }

    private void setVoucherInfo(VoucherItem voucherItem){
        setName(voucherItem.getCustomerName());
        setPaymentType(voucherItem.getPaymentType());
        setDateText(voucherItem.getDate());
        // The original, discounted and final amounts are shown exactly as VoucherItem supplies
        // them; no arithmetic is done here.
        setOriginalPrice(voucherItem.getOriginalPrice());
        setDiscountedPrice(voucherItem.getDiscountedPrice());
        setFinalPrice(voucherItem.getFinalPrice());
        setDiscountText(voucherItem.getDiscount());
    }

    private void setName(String name) {
        nameText.setText(name);
    }

    private void setPaymentType(int type) {
        String paymentTypeText ;
        // Maps the PaymentType constants to string resources: POS, TRANSFER, Gateway (shown with
        // the internet string) and Cash. Any other value leaves the field blank.
        switch (type){
            case PaymentType.POS:
                paymentTypeText = getContext().getString(R.string.pos);
                break;
            case PaymentType.TRANSFER:
                paymentTypeText = getContext().getString(R.string.transfer);
                break;
            case PaymentType.Gateway:
                paymentTypeText = getContext().getString(R.string.internet);
                break;
            case PaymentType.Cash:
                paymentTypeText = getContext().getString(R.string.cash);
                break;
            default:
                paymentTypeText = "" ;
                break;
        }
        paymentType.setText(paymentTypeText);
    }

    private void setDateText(String date) {
        dateText.setText(date);
    }

    private void setOriginalPrice(int price) {
        originalPrice.setText(String.format(Locale.US,
                getContext().getString(R.string.toman_value_text),
                TextUtils.getPrice(price)));
    }

    private void setDiscountedPrice(int price) {
        discountedPrice.setText(String.format(Locale.US,
                getContext().getString(R.string.toman_value_text),
                TextUtils.getPrice(price)));
    }

    private void setFinalPrice(int price) {
        finalPrice.setText(String.format(Locale.US,
                getContext().getString(R.string.toman_value_text),
                TextUtils.getPrice(price)));
    }

    /**
     * In the format, %s takes the text from TextUtils.getFloatText and %% is an escaped literal
     * percent sign, so a text of "15" shows as "15%".
     */
    private void setDiscountText(float discount) {
        discountText.setText(String.format(Locale.US,"%s%%",TextUtils.getFloatText(discount)));
    }
}
