package com.elvotro.crazyidiom.home_info.model;

import android.arch.lifecycle.ViewModel;

/**
 * Holds no state; it exists only so a ViewModel of this type can be obtained.
 */
public final class ChatInfViewModel extends ViewModel {}
