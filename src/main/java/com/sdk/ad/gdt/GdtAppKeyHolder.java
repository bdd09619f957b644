/*
 * Static slot for the app key GDTAdImpl.init stores before SDK startup.
 */
package com.sdk.ad.gdt;

public class GdtAppKeyHolder {

    public static String appKey;
}
