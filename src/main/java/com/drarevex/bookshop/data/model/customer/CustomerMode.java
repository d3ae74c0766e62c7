/*
 * Int constants for three customer modes, numbered 0 to 2; the final class only groups them.
 */
package com.drarevex.bookshop.data.model.customer;

public final class CustomerMode {

    public static final int REGULAR_CUSTOMER = 0;
    public static final int NONE_REGULAR_CUSTOMER = 1;
    public static final int NO_INFO_CUSTOMER = 2;

}
