/*
 * Keeps the state of one idiom-guessing level and publishes it to the UI through LiveData.
 * startLevel records the level and activity, spends one point of strength and loads the level; the
 * load callback fills the inherited history list, whose first entry serves as the answer, and the
 * shared options list of candidate characters. The marking methods (check, exclude, highlight,
 * reset, unmark) change options in place and repost them. The answer checks compare against
 * history.get(0). Errors and the hint bitmap all flow into mergedLiveData, and loadNextLevel
 * relies on activityRef, which only startLevel sets.
 */
package com.elvotro.crazy_idiom.idiom_guess.model;

import android.app.Activity;
import android.app.Application;
import android.arch.lifecycle.MediatorLiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProvider;
import android.graphics.Bitmap;
import android.text.TextUtils;

import syratia.AnswerResult;
import syratia.DataWrapper;
import syratia.GameError;
import syratia.LevelDataManager;
import syratia.LevelProgress;
import syratia.Router;
import syratia.WordOption;

import com.elvotro.crazy_idiom.idiom_guess.data.source.GuessBarrierRepository;
import com.qihoo.utils.LogUtil;
import com.qihoo.utils.PrefsUtil;
import com.qihoo.utils.ToastUtils;
import com.qihoo360.crazyidiom.common.game.viewmodel.BaseGameViewModel;
import com.qihoo360.crazyidiom.common.interfaces.IStrengthService;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class GuessGameViewModel extends BaseGameViewModel {
    private static final String TAG = "GuessGameViewModel";

    private int currentLevel;
    private IStrengthService strengthService;
    /**
     * The candidate characters for the current level; the marking methods change its entries in
     * place and then repost the whole list.
     */
    private List<WordOption> options = new ArrayList<>();
    /**
     * Assigned only in startLevel, so loadNextLevel must not run before a level has been started.
     */
    private WeakReference<Activity> activityRef;
    private MutableLiveData<WordOption> refreshedOption;
    private MutableLiveData<WordOption> highlightedOption;
    private MutableLiveData<AnswerResult> singleOptionResult;
    private MutableLiveData<AnswerResult> optionResult;
    private MutableLiveData<Bitmap> hintBitmap = new MutableLiveData<>();
    private MutableLiveData<Integer> nextLevel;
    private MutableLiveData<String> errorMessage = new MutableLiveData<>();
    private MutableLiveData<Integer> errorCode = new MutableLiveData<>();
    /**
     * Raw type because it carries error strings, hint bitmaps and error-code integers alike;
     * observers must check the runtime type of each value.
     */
    private MediatorLiveData mergedLiveData = new MediatorLiveData();

    public GuessGameViewModel(Application application) {
        super(application);
        refreshedOption = new MutableLiveData<>();
        singleOptionResult = new MutableLiveData<>();
        optionResult = new MutableLiveData<>();
        nextLevel = new MutableLiveData<>();
        highlightedOption = new MutableLiveData<>();
        // The router result is cast without a check; later methods test for null, and when it is
        // null strength is neither spent nor checked.
        strengthService = (IStrengthService) Router.getInstance().build("/strength/StrengthServiceImpl").navigation();

        // Each source forwards its value unchanged, so the merged value is simply whichever of the
        // three sources changed last.
        mergedLiveData.addSource(errorMessage, this::forwardErrorMessage);
        mergedLiveData.addSource(hintBitmap, this::forwardHintBitmap);
        mergedLiveData.addSource(errorCode, this::forwardErrorCode);
    }

    /**
     * Loads the level asynchronously. Idioms and options arrive together in onDataLoaded, the hint
     * image arrives separately, and failures are sent to the error LiveData.
     */
    private void loadIdioms(int level) {
        GuessBarrierRepository.getInstance().loadBarrierData(level, new GuessBarrierRepository.LoadCallback() {
            @Override
            public void onDataLoaded(List<WordOption> wordList, List<String> idiomList) {
                // history is replaced rather than appended to, so history.get(0) is the answer for
                // the level just loaded.
                history.clear();
                history.addAll(idiomList);
                options.clear();
                options.addAll(wordList);
                wordListLiveData.postValue(new DataWrapper<>(wordList));
            }

            @Override
            public void onImageLoaded(Bitmap hintBitmap) {
                // The callback parameter shadows the field, so the field is reached through the
                // qualified this.
                if (GuessGameViewModel.this.hintBitmap != null) {
                    GuessGameViewModel.this.hintBitmap.postValue(hintBitmap);
                }
            }
        }, new LevelDataManager.Callback() {
            @Override
            public void onErrorCode(int i) {
                // Code 110 goes to errorCode as is; every other code posts a null message, which
                // still reaches mergedLiveData as a null value.
                if (i == 110) {
                    errorCode.postValue(110);
                } else {
                    errorMessage.postValue(null);
                }
            }

            @Override
            public void onGameError(GameError gameError) {

            }

            @Override
            public void onErrorMessage(String message) {
                errorMessage.postValue(message);
            }
        });
    }

    /**
     * MediatorLiveData delivers source changes on the main thread, so setValue here is allowed.
     */
    private void forwardErrorMessage(Object value) {
        mergedLiveData.setValue(value);
    }

    private void forwardHintBitmap(Object value) {
        mergedLiveData.setValue(value);
    }

    private void forwardErrorCode(Object value) {
        mergedLiveData.setValue(value);
    }

    /**
     * Saves the passed level and advances only when strength is above zero; otherwise it shows the
     * strength dialog.
     */
    public void loadNextLevel(int thisLevel) {
        Activity activity = activityRef.get();
        int maxLevel = LevelProgress.getMaxLevel(2);
        if (strengthService != null) {
            boolean canPlay = strengthService.getStrength() > 0;
            if (canPlay) {
                PrefsUtil.put("s_p_k_idiom_guess_passed_level", thisLevel);
                // Example: with maxLevel 50, thisLevel 50 only shows a toast, while thisLevel 12
                // posts 12 to nextLevel. The posted value is the finished level, not the next one.
                if (maxLevel <= thisLevel) {
                    ToastUtils.showShort(activity, "后续关卡设计中，敬请期待");
                } else {
                    LogUtil.d(TAG, "loadNextLevel: maxLevel:" + maxLevel + "  thisLevel:" + thisLevel);
                    nextLevel.postValue(thisLevel);
                }
            } else {
                // The dialog is skipped if the activity is already finishing, because it could not
                // be shown then.
                if (!activity.isFinishing()) {
                    strengthService.showStrengthDialog(activity);
                }
            }
        }
    }

    /**
     * Routes errors the same way as loadIdioms. This method does not handle any level data on
     * success.
     */
    public void requestLevel(int level) {
        LevelDataManager.getInstance().fetchLevel(level, new LevelDataManager.Callback() {
            @Override
            public void onErrorCode(int i) {
                if (i == 110) {
                    errorCode.postValue(110);
                } else {
                    errorMessage.postValue(null);
                }
            }

            @Override
            public void onGameError(GameError gameError) {

            }

            @Override
            public void onErrorMessage(String message) {
                errorMessage.postValue(message);
            }
        });
    }

    /**
     * Reposts the full list for every change, but sends the single entry on refreshedOption only
     * when it becomes checked.
     */
    public void setOptionChecked(int position, boolean optionChecked) {
        WordOption entry = options.get(position);
        entry.checked = optionChecked;
        wordListLiveData.postValue(new DataWrapper<>(options));
        if (optionChecked) {
            refreshedOption.postValue(entry);
            LogUtil.d(TAG, entry.word + "==刷新列表==" + optionChecked);
        }
    }

    /**
     * Marks at most two unchecked options that are not among the answer's first four characters as
     * checked, and returns true if any were marked.
     */
    public boolean excludeWrongOptions() {
        boolean userful = false;
        int size = history.size();
        if (size > 0) {
            String idiom = history.get(0);
            char[] chars = idiom.toCharArray();
            int count = 0;
            for (WordOption entry : options) {
                if (entry.checked) {
                    continue;
                }
                // Checked entries are skipped before this test, so the cap counts only options
                // this call has marked. Example: with the answer 一心一意 and unchecked options 一, 天,
                // 地, 人, the options 天 and 地 are marked and the loop stops at 人.
                if (count >= 2) {
                    break;
                }
                String word = entry.word;
                // Assumes the answer has at least four characters and reads only indexes 0 to 3.
                if (word.equals(String.valueOf(chars[0])) || word.equals(String.valueOf(chars[1])) || word.equals(String.valueOf(chars[2])) || word.equals(String.valueOf(chars[3]))) {
                } else {
                    userful = true;
                    entry.checked = true;
                    count++;
                }
            }

            wordListLiveData.postValue(new DataWrapper<>(options));
        }

        return userful;
    }

    /**
     * Unchecks every option whose character appears anywhere in tmp, then reposts the list.
     */
    public void unmarkOptionsIn(String tmp) {
        for (WordOption entry : options) {
            String word = entry.word;
            if (tmp.contains(word)) {
                entry.checked = false;
            }

        }
        wordListLiveData.postValue(new DataWrapper<>(options));
    }

    /**
     * Strength is spent before loading starts. Levels 11 and above also ask LevelDataManager to
     * prepare the level.
     */
    public synchronized void startLevel(int thisLevel, Activity activity) {
        currentLevel = thisLevel;
        activityRef = new WeakReference<>(activity);
        if (strengthService != null) {
            strengthService.addStrength(-1);
        }

        LogUtil.d(TAG, "start: " + thisLevel);
        loadIdioms(thisLevel);
        if (thisLevel >= 11) {
            LevelDataManager.getInstance().prepareLevel(thisLevel);
        }
    }

    /**
     * Posts the first unchecked option that matches the answer character at index, or posts null
     * when none matches. The result tells whether a match was found.
     */
    public boolean highlightOptionAt(int index) {
        boolean refreshed = false;
        int size = history.size();
        if (size > 0) {
            String idiom = history.get(0);
            char[] chars = idiom.toCharArray();
            WordOption found = null;
            for (WordOption entry : options) {
                if (!entry.checked) {
                    String word = entry.word;
                    // An index past the end of the answer matches nothing, so null is posted
                    // instead of an exception being thrown.
                    boolean inIdiom = index < chars.length && word.equals(String.valueOf(chars[index]));
                    if (inIdiom) {
                        found = entry;
                        refreshed = true;
                        break;
                    }
                }

            }
            highlightedOption.postValue(found);
        }
        return refreshed;
    }

    /**
     * Requires a non-empty history and an answer of at least four characters, because get(0) and
     * chars[0..3] are read without checks.
     */
    public void updateOptionStates() {
        int wordCount = options.size();
        String idiom = history.get(0);
        char[] chars = idiom.toCharArray();
        for (int i = 0; i < wordCount; i++) {
            WordOption op = options.get(i);
            // Checked options are left as they are. wrongHint is only ever set to true here, so an
            // earlier wrong hint stays in place.
            if (!op.checked) {     //未选择
                String word = op.word;
                boolean inIdiom = word.equals(String.valueOf(chars[0])) || word.equals(String.valueOf(chars[1]))
                        || word.equals(String.valueOf(chars[2])) || word.equals(String.valueOf(chars[3]));   //是否在成语中
                if (!inIdiom) {
                    op.inIdiom = false;   //该词显示不在正确答案文字列表中
                    op.wrongHint = true;    //提示错误
                    continue;
                }
                op.inIdiom = true;    //提醒该词在正确答案中，但并未指出其所在位置
            }
        }
        wordListLiveData.postValue(new DataWrapper<>(options));
    }

    /**
     * Empties options before unregistering, so option methods see an empty list until the next
     * load.
     */
    public void unregisterFromBus() {
        if (this.options != null) this.options.clear();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Clears every checked flag, but leaves inIdiom and wrongHint unchanged.
     */
    public void resetOptions() {
        for (WordOption option : options) {
            if (option.checked) {
                option.checked = false;
            }
        }
        wordListLiveData.postValue(new DataWrapper<>(options));
    }

    /**
     * Compares the whole entered text with the answer. When no idioms are loaded, the result
     * counts as wrong.
     */
    public void postOptionResult(String value) {
        AnswerResult result = new AnswerResult();
        result.text = value;

        if (history != null && history.size() > 0) {
            result.correct = value.equals(history.get(0));
        } else {
            result.correct = false;
        }
        singleOptionResult.postValue(result);
    }

    /**
     * Empty keys or negative indexes return early without posting. The index must also be shorter
     * than the answer, or charAt throws.
     */
    public void checkCharAt(String key, int index) {
        if (TextUtils.isEmpty(key) || index < 0) {
            return;
        }
        AnswerResult result = new AnswerResult();
        result.index = index;
        result.text = key;
        if (history != null && history.size() > 0) {
            String answer = history.get(0);
            result.correct = String.valueOf(answer.charAt(index)).equals(key);
            LogUtil.e("GuessGameActivity", "estimateSingleOption-正确成语:" + answer + "--->本下标正确的字应该是:" + answer.charAt(index) + "--->填入的字是:" + key);
        } else {
            result.correct = false;
        }
        // Uses setValue rather than postValue, so this method must be called on the main thread.
        optionResult.setValue(result);
    }

    /**
     * Returns the live inherited list, not a copy; changes made by callers affect the answer
     * checks.
     */
    public List<String> getIdiomList() {
        return history;
    }

    public MutableLiveData<WordOption> getRefreshedOption() {
        return refreshedOption;
    }

    public MutableLiveData<WordOption> getHighlightedOption() {
        return highlightedOption;
    }

    public MutableLiveData<AnswerResult> getSingleOptionResult() {
        return singleOptionResult;
    }

    public MutableLiveData<Integer> getNextLevel() {
        return nextLevel;
    }

    public MediatorLiveData getMergedLiveData() {
        return mergedLiveData;
    }

    public MutableLiveData<AnswerResult> getOptionResult() {
        return optionResult;
    }

    /**
     * Builds GuessGameViewModel and its subclasses by reflection through a public constructor
     * taking an Application.
     */
    public static class GuessGameViewModelFactory extends ViewModelProvider.AndroidViewModelFactory {
        private final Application application;

        public GuessGameViewModelFactory(Application application) {
            super(application);
            this.application = application;
        }

        @Override
        public <T extends ViewModel> T create(Class<T> modelClass) {
            if (GuessGameViewModel.class.isAssignableFrom(modelClass)) {
                try {
                    return modelClass.getConstructor(Application.class).newInstance(application);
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
            // Reached when the class does not match or the reflective call fails; the failure is
            // only printed, and the superclass factory is tried instead.
            return super.create(modelClass);
        }
    }
}
