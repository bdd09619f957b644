/*
 * A single method that maps a downloaded File to a content Uri the SDKs can pass on.
 */
package com.sdk.ad.base.interfaces;

import android.net.Uri;

import java.io.File;

/**
 * Hands the SDKs a content URI for a file they downloaded, e.g. an app to install.
 */
public interface IFileProviderImpl {

    Uri getUriForFile(File file);
}
