package com.cw.serialportsdk;

/**
 * Resource ids. fp_jra_usb_error has the same value as in fpfbbsdk.
 */
public final class R$string
{

    private R$string()
    {
    }

    public static final int about_msg = 0x7f11001b;
    public static final int error_configuration = 0x7f110074;
    public static final int error_security = 0x7f11007e;
    public static final int error_unknown = 0x7f110081;
    public static final int fp_jra_usb_error = 0x7f11008b;
}
