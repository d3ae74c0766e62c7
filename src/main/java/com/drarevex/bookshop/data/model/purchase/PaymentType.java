/*
 * Integer codes for the four payment methods (POS, transfer, gateway and cash), numbered 1 to 4.
 */
package com.drarevex.bookshop.data.model.purchase;

public final class PaymentType {

    public static final int POS = 1;
    public static final int TRANSFER = 2;
    public static final int Gateway = 3;
    public static final int Cash = 4;
}
