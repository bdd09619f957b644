/*
 * Turns repository level data into a LevelInfo stream for the UI. loadLevel fetches a LiveData for
 * one level and observes it forever with this view model. Each change is copied into one reused
 * LevelInfo and posted to levelLiveData, and null is posted when data is missing. onCleared
 * detaches the observer and posts null. The nested factory builds GameViewModel types by
 * reflection, passing the application and the repository singleton.
 */
package com.qihoo360.crazyidiom.idiombarrier.solitaire.viewmodel;

import android.app.Application;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProvider;

import syratia.LevelData;
import syratia.LevelRepository;
import syratia.StorageUtils;

import com.qihoo360.crazyidiom.common.game.viewmodel.BaseAndroidViewModel;
import com.qihoo360.crazyidiom.idiombarrier.solitaire.viewmodel.data.LevelInfo;

import java.lang.reflect.InvocationTargetException;

public class GameViewModel extends BaseAndroidViewModel implements Observer<LevelData> {

    /**
     * Created on the first non-null data and refilled on every later change, so observers receive
     * the same object each time and see its contents overwritten by later levels.
     */
    private LevelInfo levelInfo;
    private final LevelRepository repository;
    private final MutableLiveData<LevelInfo> levelLiveData;
    
    // 临时存储返回值。
    private LiveData<LevelData> source;

    public GameViewModel(Application application, LevelRepository repository) {
        super(application);
        this.repository = repository;
        this.levelLiveData = new MutableLiveData<>();
    }

    public LiveData<LevelInfo> getLevelLiveData() {
        return levelLiveData;
    }

    @Override
    public void onChanged(LevelData levelData) {
        if (levelData == null) {
            levelLiveData.postValue(null);
        } else {
            if (levelInfo == null) {
                levelInfo = new LevelInfo();
            }
            
            // Writes the level data into the existing object instead of a new one, so earlier
            // posts share these changes.
            StorageUtils.fillLevelInfo(levelData, levelInfo);
            
            // postValue hands the value to the main thread, so it may arrive after this returns.
            // If several posts come before dispatch, only the latest is delivered.
            levelLiveData.postValue(levelInfo);
        }
    }
    
    public void loadLevel(int level) {
        // Each call removes the observer from the previous source before replacing it; onCleared
        // removes it from the latest.
        if (source != null) {
            source.removeObserver(this);
        }
        source = repository.getLevel(getApplication(), level);
        // observeForever is bound to no lifecycle, so updates keep arriving even while no screen
        // is active.
        source.observeForever(this);
    }

    @Override
    protected void onCleared() {
        super.onCleared();

        if (source != null) {
            source.removeObserver(this);
        }
        
        levelLiveData.postValue(null);
    }

    /**
     * GameViewModel 工厂类，通过反射创建实例。
     */
    public static class GameViewModelFactory extends ViewModelProvider.AndroidViewModelFactory {
        private final Application application;
        public GameViewModelFactory(Application application) {
            super(application);
            this.application = application;
        }
        
        @Override
        public <T extends ViewModel> T create(Class<T> modelClass) {
            // Only GameViewModel and its subclasses take this path, and they need a public
            // constructor taking an Application and a LevelRepository.
            if (GameViewModel.class.isAssignableFrom(modelClass)) {
                try {
                    return modelClass.getConstructor(Application.class,
                            LevelRepository.class)
                            .newInstance(application, LevelRepository.getInstance());
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InstantiationException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                }
            }
            // Other classes, and GameViewModel types whose reflective construction threw, fall
            // back to the AndroidViewModelFactory behaviour.
            return super.create(modelClass);
        }
    }
}
