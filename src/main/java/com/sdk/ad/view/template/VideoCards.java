/*
 * Shared by the video cards: it swaps a card's main image for the media view the binder returns
 * and asks the binder to bind it. The media view takes the image's place in the same parent, at
 * the same index and with the same layout params, so the card's layout is kept.
 */
package com.sdk.ad.view.template;

import android.view.View;
import android.view.ViewGroup;

import com.sdk.ad.base.interfaces.IAdDataBinder;

/**
 * What the video cards share: the provider's media view takes the place of the card's main image,
 * and the provider is told to play the video in it.
 */
final class VideoCards {

    private VideoCards() {
    }

    static void putMediaView(ViewGroup card, IAdDataBinder adBinder, int mainImageId) {
        View image = card.findViewById(mainImageId);
        View media = adBinder.getAdContainer(card.getContext(), 1);
        // A provider without a media view leaves the image card as it is.
        if (image == null || media == null || !(image.getParent() instanceof ViewGroup)) {
            return;
        }
        ViewGroup parent = (ViewGroup) image.getParent();
        int index = parent.indexOfChild(image);
        parent.removeView(image);
        parent.addView(media, index, image.getLayoutParams());
        adBinder.bindMediaView(media, null);
    }
}
