/*
 * Gives the integer ids that the binding setters and the mapper use for bound variables.
 */
package com.telvivik.mobile;

public class BR {

    public static final int _all = 0;
    public static final int bannerinfo = 1;
    public static final int viewmodel = 2;
}
