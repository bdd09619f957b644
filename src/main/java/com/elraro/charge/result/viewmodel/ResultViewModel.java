/*
 * Declares an empty ViewModel subclass with no fields or methods.
 */
package com.elraro.charge.result.viewmodel;

import android.arch.lifecycle.ViewModel;

public final class ResultViewModel extends ViewModel {
}
