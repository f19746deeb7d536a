package com.cw.fpfbbsdk;

/**
 * Resource ids. This value is the same as fp_jra_usb_error in serialportsdk.
 */
public final class R$string
{

    private R$string()
    {
    }

    public static final int app_name = 0x7f11002b;
    public static final int fp_jra_usb_error = 0x7f11008b;
}
