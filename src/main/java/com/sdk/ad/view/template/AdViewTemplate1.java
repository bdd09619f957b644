/*
 * Adds nothing to AdBigImageTemplate2: constructing it builds exactly the style-2 big image card
 * with the same binder and listener.
 */
package com.sdk.ad.view.template;

import android.content.Context;

import com.sdk.ad.base.interfaces.IAdDataBinder;
import com.sdk.ad.base.listener.IAdStateListener;

/**
 * Big image style 1, the card every big-image ad without a card type of its own gets: the big
 * image card of style 2.
 */
public class AdViewTemplate1 extends AdBigImageTemplate2 {

    public AdViewTemplate1(Context context, IAdDataBinder adBinder, IAdStateListener adStateListener) {
        super(context, adBinder, adStateListener);
    }
}
