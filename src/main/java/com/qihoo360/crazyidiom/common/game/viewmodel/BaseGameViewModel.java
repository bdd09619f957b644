/*
 * Abstract base for game screens that keeps game state as LiveData fields and a history list for
 * subclasses to fill. Only the word-list LiveData has a public getter. Clearing defers to
 * BaseViewModel, which closes any Closeable objects it has stored.
 */
package com.qihoo360.crazyidiom.common.game.viewmodel;

import android.app.Application;
import android.arch.lifecycle.MutableLiveData;
import android.util.Pair;

import syratia.DataPair;
import syratia.DataWrapper;
import syratia.WordOption;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseGameViewModel extends BaseAndroidViewModel {
  /**
   * Board grid as a two-dimensional Object array, paired with a pair of integers.
   */
  protected MutableLiveData<DataPair<Object[][], Pair<Integer, Integer>>> gameDataLiveData = new MutableLiveData<>();
  protected MutableLiveData<DataWrapper<WordOption>> wordListLiveData = new MutableLiveData<>();
  protected List<String> history = new ArrayList<>();
  /**
   * Starts at (0, 0); android.util.Pair is immutable, so progress changes replace the whole
   * object.
   */
  protected Pair<Integer, Integer> levelProgress = new Pair<>(0, 0);
  protected MutableLiveData<Boolean> flagLiveData = new MutableLiveData<>();

  public BaseGameViewModel(Application application) {
    super(application);
  }

  public MutableLiveData<DataWrapper<WordOption>> getWordListLiveData() {
    return wordListLiveData;
  }

  /**
   * The super call must stay so BaseViewModel closes its stored objects.
   */
  @Override
  protected void onCleared() {
    super.onCleared();
  }

}
