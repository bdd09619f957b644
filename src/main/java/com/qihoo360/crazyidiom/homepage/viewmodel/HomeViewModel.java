/*
 * Backs the home screen with LiveData for sign-in state, the task-centre tip, the cash reward
 * switch and withdrawal threshold, random rewards, the task list, level additions, level checks
 * and reward claims. Local services are found through Router path lookups, and network calls go
 * through a RewardApi built from the shared Retrofit client. start() loads the sign-in, task-count
 * and cash data. Random rewards are cached in preferences together with a deadline that falls on
 * an hour boundary, and until that deadline they are read from the cache instead of fetched. The
 * sign-in listener registered in loadSignInConfig is removed again in onCleared.
 */
package com.qihoo360.crazyidiom.homepage.viewmodel;

import com.google.gson.reflect.TypeToken;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.text.TextUtils;

import syratia.ApiClientHolder;
import syratia.LevelAdditionResponse;
import syratia.LevelAdditionResponse.LevelAdditionData;
import syratia.LevelAdditionResponse.LevelAdditionItem;
import syratia.RandomRewardData;
import syratia.RandomRewardData.RandomRewardBean;
import syratia.ResultResponse;
import syratia.RewardApi;
import syratia.Router;
import syratia.TaskListResponse;
import syratia.TaskListResponse.TaskItem;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.qihoo.utils.PrefsUtil;
import com.qihoo360.crazyidiom.appdata.account.ICashService;
import com.qihoo360.crazyidiom.appdata.account.IGoldCoinService;
import com.qihoo360.crazyidiom.appdata.account.model.CashTaskInfo;
import com.qihoo360.crazyidiom.common.interfaces.ISignInConfigService;
import com.qihoo360.crazyidiom.common.interfaces.ITaskRewardService;
import com.qihoo360.crazyidiom.common.interfaces.ResultCallback;
import com.qihoo360.crazyidiom.common.interfaces.SignInCallback;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeViewModel extends ViewModel implements SignInCallback {

    /**
     * Written with setValue in loadSignInConfig, so that method must run on the main thread.
     */
    private final MutableLiveData<Boolean> signInLiveData = new MutableLiveData<>();

    private final MutableLiveData<Boolean> showTaskCenterTip = new MutableLiveData<>();

    /**
     * Holds the cash service's isRewardEnabled flag, not an amount.
     */
    private final MutableLiveData<Boolean> cashBalance = new MutableLiveData<>();

    private final MutableLiveData<Integer> withdrawalThreshold = new MutableLiveData<>();

    private final MutableLiveData<List<RandomRewardBean>> randomRewardList = new MutableLiveData<>();

    private final MutableLiveData<List<TaskItem>> taskList = new MutableLiveData<>();

    private final MutableLiveData<LevelAdditionItem> levelAdditionPerson = new MutableLiveData<>();

    private final MutableLiveData<LevelAdditionItem> levelAdditionHouse = new MutableLiveData<>();

    private final MutableLiveData<LevelAdditionItem> levelAdditionPet = new MutableLiveData<>();

    private final MutableLiveData<LevelAdditionData> levelResult = new MutableLiveData<>();

    private final MutableLiveData<Boolean> exchangeResult = new MutableLiveData<>();

    private ISignInConfigService signInConfigService;

    private final RewardApi api;

    {
        // The instance initializer runs before the constructor body, so every request method
        // except claimReward shares this one proxy.
        api = ApiClientHolder.INSTANCE.getRETROFIT().create(RewardApi.class);
    }

    public MutableLiveData<List<TaskItem>> getTaskList() {
        return taskList;
    }

    public MutableLiveData<LevelAdditionData> getLevelResult() {
        return levelResult;
    }

    public MutableLiveData<Boolean> getCashBalance() {
        return cashBalance;
    }

    public MutableLiveData<Integer> getWithdrawalThreshold() {
        return withdrawalThreshold;
    }

    private void loadCashInfo() {
        // When the route lookup yields null, neither the flag nor the threshold is posted.
        ICashService cashService = (ICashService) Router.getInstance().build("/cash/ICashService").navigation();
        if (cashService != null) {
            cashBalance.postValue(cashService.isRewardEnabled());
            cashService.fetchCashTaskInfo(new ResultCallback<CashTaskInfo>() {
                @Override
                public void onResult(int retCode, Exception error, CashTaskInfo data) {
                    // A non-zero retCode or null data leaves the previous threshold in place.
                    if (retCode == 0 && data != null) {
                        withdrawalThreshold.postValue(data.withdrawalThreshold);
                    }
                }
            });
        }
    }

    public MutableLiveData<List<RandomRewardBean>> getRandomRewardList() {
        return randomRewardList;
    }

    public MutableLiveData<Boolean> getSignInStatus() {
        return signInLiveData;
    }

    public MutableLiveData<LevelAdditionItem> getLevelAdditionPerson() {
        return levelAdditionPerson;
    }

    public MutableLiveData<LevelAdditionItem> getLevelAdditionHouse() {
        return levelAdditionHouse;
    }

    public MutableLiveData<LevelAdditionItem> getLevelAdditionPet() {
        return levelAdditionPet;
    }

    public MutableLiveData<Boolean> getExchangeResult() {
        return exchangeResult;
    }

    public HomeViewModel() {
    }

    /**
     * The first two loads use setValue, so start must be called on the main thread; loadCashInfo
     * posts its results and may run from any thread.
     */
    public void start() {
        loadSignInConfig();
        loadTaskRewardStatus();
        loadCashInfo();
    }

    public void loadSignInConfig() {
        ISignInConfigService signInConfigService = (ISignInConfigService)
                Router.getInstance().build("/reward_task/SignInConfigServiceImpl").navigation();
        // Stored for this instance, but onCleared looks the service up again rather than reading
        // this field.
        this.signInConfigService = signInConfigService;
        if (signInConfigService != null) {
            signInLiveData.setValue(signInConfigService.isSignedIn());
            // Registers this view model as a listener; onCleared removes it again.
            signInConfigService.addSignInListener(this);
        }
    }

    public void loadRandomRewards() {
        // Epoch-millisecond deadline written by requestRandomRewards; 0 means no rewards have been
        // fetched yet.
        long nextTime = (long) PrefsUtil.get("RANDOM_REWARD_REQUEST_TIME", 0L);
        // Fetches when there is no deadline or it has passed; otherwise uses the cached list.
        if (nextTime == 0L || System.currentTimeMillis() >= nextTime) {
            requestRandomRewards();
        } else {
            loadCachedRewards();
        }
    }

    private void loadCachedRewards() {
        // JSON written by requestRandomRewards; an empty string means nothing is cached yet.
        String data = (String) PrefsUtil.get("RANDOM_REWARD_DATA", "");
        if (!TextUtils.isEmpty(data)) {
            Type type = new TypeToken<List<RandomRewardBean>>() {
            }.getType();
            List<RandomRewardBean> list = null;
            // Malformed JSON or a null parse result sends the load to the network instead.
            try {
                list = new Gson().fromJson(data, type);
            } catch (JsonSyntaxException ignored) {
                requestRandomRewards();
            }
            if (list != null) {
                randomRewardList.postValue(list);
            } else {
                requestRandomRewards();
            }
        } else {
            requestRandomRewards();
        }
    }

    private void requestRandomRewards() {
        // On failure the list LiveData receives null; a response with no body posts nothing.
        api.getRandomRewards(8, 1).enqueue(new Callback<RandomRewardData>() {
            @Override
            public void onFailure(Call<RandomRewardData> call, Throwable t) {
                randomRewardList.postValue(null);
            }

            @Override
            public void onResponse(Call<RandomRewardData> call, Response<RandomRewardData> response) {
                if (response.body() != null) {
                    RandomRewardData result = response.body();
                    List<RandomRewardBean> list = result.randomRewardList;
                    List<RandomRewardBean> rewardList = new ArrayList<>();
                    // Only a non-empty list refreshes the cache and the deadline; an empty list
                    // still posts an empty list but leaves the preferences untouched.
                    if (list != null && list.size() > 0) {
                        // Only the first four items are kept, and each gets a distinct rewardIndex
                        // from a random permutation of 0..3. With six items, items 0–3 might get
                        // 2, 0, 3, 1 and items 4–5 are dropped; with two items only the first two
                        // permutation slots are used.
                        int[] dataIndex = shuffleIndices(4);
                        for (int i = 0; i < list.size(); i++) {
                            if (i <= 3) {
                                RandomRewardBean randomRewardBean = list.get(i);
                                randomRewardBean.rewardIndex = dataIndex[i];
                                rewardList.add(randomRewardBean);
                            }
                        }
                        PrefsUtil.put("RANDOM_REWARD_DATA", new Gson().toJson(rewardList));
                        PrefsUtil.put("RANDOM_REWARD_REQUEST_TIME", nextRewardRequestTime());
                    }
                    randomRewardList.postValue(rewardList);
                }
            }
        });
    }

    /**
     * Returns a random permutation of 0..size-1 by drawing a random unused slot and moving the
     * last unused value into it. For size 4, drawing 1, 2, 0, 0 gives 1, 2, 0, 3. Size 0 returns
     * an empty array.
     */
    private int[] shuffleIndices(final int size) {
        int[] indexList = new int[size];
        int[] result = new int[size];
        for (int i = 0; i < size; i++) {
            indexList[i] = i;
        }
        int maxIndex = size - 1;
        Random rand = new Random();
        for (int i = 0; i < size; i++) {
            int index = rand.nextInt(maxIndex + 1);
            result[i] = indexList[index];
            indexList[index] = indexList[maxIndex];
            maxIndex--;
        }
        return result;
    }

    /**
     * Returns the epoch time of the next hour of the day that is a multiple of the interval. For
     * 13:20:30 with interval 4, 13 % 4 = 1, so restHour is 3, reduced to 2; adding 39 minutes and
     * 30 seconds gives 16:00:00.
     */
    private long nextRewardRequestTime() {
        int currentHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        int currentMinute = Calendar.getInstance().get(Calendar.MINUTE);
        int currentSecond = Calendar.getInstance().get(Calendar.SECOND);
        // A stored interval of 0, or no stored value, falls back to 4 hours.
        int requestInterval = (int) PrefsUtil.get("RANDOM_REWARD_INTERVAL", 0);
        if (requestInterval == 0) {
            requestInterval = 4;
        }
        // Hours up to the next multiple. At exactly 12:00:00 this is 4 and is used unchanged,
        // giving 16:00:00.
        int restHour = requestInterval - (currentHour % requestInterval);
        int millis = 0;
        if (currentMinute != 0 || currentSecond != 0) {
            restHour -= 1;
            if (currentMinute == 0) {
                millis += (60 - currentSecond) * 1000;
                millis += restHour * 60 * 60 * 1000;
            } else if (currentSecond == 0) {
                // For 13:20:00 with interval 4: 2 hours plus 40 minutes gives 16:00:00.
                int restMinute = 60 - currentMinute;
                millis += restHour * 60 * 60 * 1000;
                millis += restMinute * 60 * 1000;
            } else {
                int restSecond = 60 - currentSecond;
                millis += restHour * 60 * 60 * 1000;
                millis += (60 - currentMinute - 1) * 60 * 1000;
                millis += restSecond * 1000;
            }
        } else {
            // Applies only at exactly hh:00:00; at 22:00:00 with interval 4 this gives 2 hours,
            // which is midnight.
            millis += restHour * 60 * 60 * 1000;
        }

        return System.currentTimeMillis() + millis;
    }

    public void loadTaskRewardStatus() {
        ITaskRewardService taskRewardService = (ITaskRewardService)
                Router.getInstance().build("/reward_task/TaskRewardService").navigation();
        if (taskRewardService != null) {
            // Uses setValue, so this must run on the main thread. Any non-zero count, including a
            // negative one, shows the tip.
            showTaskCenterTip.setValue(taskRewardService.getTaskCount() != 0);
        }
    }

    public MutableLiveData<Boolean> getIsShowTaskCenterTip() {
        return showTaskCenterTip;
    }

    /**
     * 任务列表
     */
    public void requestTaskList(int scene) {
        // Only a non-empty task list is posted; a failure, a missing body or an empty list leaves
        // the previous value.
        api.getTaskList(scene).enqueue(new Callback<TaskListResponse>() {
            @Override
            public void onResponse(Call<TaskListResponse> call, Response<TaskListResponse> response) {
                if (response.body() != null) {
                    TaskListResponse result = response.body();
                    List<TaskItem> list = result.tasks;
                    if (list != null && list.size() > 0) {
                        taskList.postValue(list);
                    }
                }
            }

            @Override
            public void onFailure(Call<TaskListResponse> call, Throwable t) {
            }
        });
    }

    /*
     * 获取升级加成数据
     */
    public void requestTaskCheck(int type) {
        // A missing body or null data, and any network failure, post nothing to levelResult.
        api.getLevelAddition(type).enqueue(new Callback<LevelAdditionResponse>() {
            @Override
            public void onResponse(Call<LevelAdditionResponse> call, Response<LevelAdditionResponse> response) {
                LevelAdditionResponse result = response.body();
                if (result != null && result.data != null) {
                    LevelAdditionData data = result.data;
                    LevelAdditionItem current = data.current;
                    LevelAdditionItem next = data.next;
                    // Type 1 needs both primary and secondary resources on current and next; types
                    // 2 and 3 need resource on both. Any other type posts a failure.
                    if (current != null && next != null) {
                        if (type == 1) {
                            if (!TextUtils.isEmpty(current.primaryResource) && !TextUtils.isEmpty(current.secondaryResource) &&
                                    !TextUtils.isEmpty(next.primaryResource) && !TextUtils.isEmpty(next.secondaryResource))
                                postLevelResult(data, type, true);
                            else
                                postLevelResult(null, type, false);
                        } else if (type == 2) {
                            if (!TextUtils.isEmpty(current.resource) && !TextUtils.isEmpty(next.resource))
                                postLevelResult(data, type, true);
                            else
                                postLevelResult(null, type, false);
                        } else if (type == 3) {
                            if (!TextUtils.isEmpty(current.resource) && !TextUtils.isEmpty(next.resource))
                                postLevelResult(data, type, true);
                            else
                                postLevelResult(null, type, false);
                        } else
                            postLevelResult(null, 3, false);
                        // Returns so the failure post below runs only when current or next is
                        // null.
                        return;
                    }
                    postLevelResult(null, type, false);
                }
            }

            @Override
            public void onFailure(Call<LevelAdditionResponse> call, Throwable t) {
            }
        });
    }

    /*
     * 升级加成 type:1、人物 2、房子 3、宠物
     */
    public void requestLevelAddition(int type) {
        // Every failure path posts an empty item for the requested type, while a success is routed
        // by the type the server returns. A current item whose type is outside 1–3 posts nothing.
        api.getLevelAddition(type).enqueue(new Callback<LevelAdditionResponse>() {
            @Override
            public void onFailure(Call<LevelAdditionResponse> call, Throwable t) {
                postEmptyLevelAddition(type);
            }

            @Override
            public void onResponse(Call<LevelAdditionResponse> call, Response<LevelAdditionResponse> response) {
                if (response.body() != null) {
                    LevelAdditionResponse result = response.body();
                    if (result.data != null) {
                        LevelAdditionData data = result.data;
                        if (data.current != null) {
                            LevelAdditionItem item = data.current;
                            if (item.type == 1) {
                                levelAdditionPerson.postValue(data.current);
                                // Caches the addition value under a per-type key;
                                // postEmptyLevelAddition resets the same key to 0.
                                PrefsUtil.put("LEVEL_ADDITION_PERSON", item.additionValue);
                            } else if (item.type == 2) {
                                levelAdditionHouse.postValue(data.current);
                                PrefsUtil.put("LEVEL_ADDITION_HOUSE", item.additionValue);
                            } else if (item.type == 3) {
                                levelAdditionPet.postValue(data.current);
                                PrefsUtil.put("LEVEL_ADDITION_PET", item.additionValue);
                            }
                        } else {
                            postEmptyLevelAddition(type);
                        }
                    } else {
                        postEmptyLevelAddition(type);
                    }
                } else {
                    postEmptyLevelAddition(type);
                }
            }
        });
    }

    private void postEmptyLevelAddition(int type) {
        // Apart from type, the placeholder item keeps the defaults of a new LevelAdditionItem.
        LevelAdditionItem item = new LevelAdditionItem();
        item.type = type;
        if (type == 1) {
            levelAdditionPerson.postValue(item);
            PrefsUtil.put("LEVEL_ADDITION_PERSON", 0);
        } else if (type == 2) {
            levelAdditionHouse.postValue(item);
            PrefsUtil.put("LEVEL_ADDITION_HOUSE", 0);
        } else if (type == 3) {
            levelAdditionPet.postValue(item);
            PrefsUtil.put("LEVEL_ADDITION_PET", 0);
        }
    }

    /**
     * On success the response object itself is marked and posted; on failure a fresh object
     * carries only the flag and the type.
     */
    private void postLevelResult(LevelAdditionData data, int type, boolean isSucceed) {
        if (isSucceed && data != null) {
            data.success = true;
            data.type = type;
            levelResult.postValue(data);
        } else {
            LevelAdditionData d = new LevelAdditionData();
            d.success = false;
            d.type = type;
            levelResult.postValue(d);
        }
    }

    public void claimReward(int id, int type) {
        // Builds a new RewardApi proxy for this call rather than reusing api.
        ApiClientHolder.INSTANCE.getRETROFIT().create(RewardApi.class).receiveReward(id, type).enqueue(new Callback<ResultResponse>() {
            @Override
            public void onFailure(Call<ResultResponse> call, Throwable t) {
                exchangeResult.postValue(Boolean.FALSE);
            }

            @Override
            public void onResponse(Call<ResultResponse> call, Response<ResultResponse> response) {
                if (response.body() != null) {
                    ResultResponse result = response.body();
                    // The claim counts as successful only when the response code is 0; a missing
                    // body posts nothing.
                    exchangeResult.postValue(result.code == 0);
                    // For type 1 the gold coin service is called with addCoinListener(null),
                    // whether or not the code was 0.
                    if (type == 1) {
                        IGoldCoinService goldCoinService = (IGoldCoinService)
                                Router.getInstance().build("/gold_coin/GoldCoinServiceImpl").navigation();
                        if (goldCoinService != null) {
                            goldCoinService.addCoinListener(null);
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Looks the service up again through the router, then removes the listener added in
        // loadSignInConfig.
        ISignInConfigService service = (ISignInConfigService)
                Router.getInstance().build("/reward_task/SignInConfigServiceImpl").navigation();
        if (service != null) {
            service.removeSignInListener(this);
        }
    }
}
