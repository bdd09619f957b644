/*
 * Holds the data behind a user info bar (strength, a strength recovery countdown, coin count, cash
 * amount and user profile) in LiveData that a screen observes. start() must run first: it reads
 * strength from the routed strength service, starts a once-per-second main-looper tick for the
 * countdown, registers on EventBus, looks up the coin and cash services and hooks up the login and
 * cash listeners. Later updates arrive through callbacks: strength events, cash changes,
 * coin-count results and login changes. Each update is wrapped with a flag that tells the view
 * whether to animate it. onCleared stops the tick and unregisters the listeners.
 */
package com.qihoo360.crazyidiom.common.ui;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import syratia.MainEvent;
import syratia.UserStatus;
import syratia.Router;

import com.qihoo.utils.LogUtil;
import com.qihoo360.crazyidiom.appdata.account.ICashService;
import com.qihoo360.crazyidiom.appdata.account.IGoldCoinService;
import com.qihoo360.crazyidiom.common.interfaces.IStrengthService;
import com.qihoo360.crazyidiom.common.interfaces.IWeChatLoginService;
import com.qihoo360.crazyidiom.common.interfaces.LoginStateListener;
import com.qihoo360.crazyidiom.common.interfaces.SuccessFailureCallback;
import com.qihoo360.crazyidiom.common.interfaces.ResultCallback;
import com.qihoo360.crazyidiom.userinfo.IUserInfoManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserInfoBarViewModel extends ViewModel implements LoginStateListener,
		ResultCallback<Integer>, ICashService.CashChangeListener {

	private static final String TAG = "UserInfoBarViewModel";
	private IWeChatLoginService iWeChatLoginService;
	private Handler mTimer;
	private MutableLiveData<StrengthNumWrapper> mCurStrength = new MutableLiveData<>();
	private MutableLiveData<String> mCurLastRemainingTime = new MutableLiveData<>();
	private MutableLiveData<Boolean> mIsShowTaskCenterTip = new MutableLiveData<>();
	private MutableLiveData<IUserInfoManager.UserInfo> mUserInfo = new MutableLiveData<>();
	private MutableLiveData<CoinNumWrapper> mCoinData = new MutableLiveData<>();
	private MutableLiveData<CashAmountWrapper> mCashAmount = new MutableLiveData<>();
	/**
	 * Gate for the animate flag in coin and cash updates; set from outside by setIsPlayAni and
	 * read only when a result or cash change arrives.
	 */
	private boolean mIsPlayAni;

	private IUserInfoManager mUserInfoManager;
	private IGoldCoinService mIGoldCoinService;
	private ICashService mICashService;

	private void initStrength() {
		final IStrengthService service = (IStrengthService) Router.getInstance().build("/strength/StrengthServiceImpl").navigation();
		int intervalTime = service.getStrengthRecover();
		// Seeds the countdown before the first tick so observers get a value at once.
		mCurLastRemainingTime.setValue(transTime(intervalTime, service.getStrength(),
				service.getStrengthMax()));
		// Bound to the main looper so handleMessage may call setValue; each message re-reads the
		// service and queues the next one 1000 ms later, so the loop runs until onCleared removes
		// its messages.
		mTimer = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				mCurLastRemainingTime.setValue(transTime(service.getStrengthRecover(),
						service.getStrength(), service.getStrengthMax()));
				mTimer.sendEmptyMessageDelayed(0, 1000);
			}
		};
		mTimer.sendEmptyMessage(0);

		StrengthNumWrapper numWrapper = new StrengthNumWrapper();
		numWrapper.num = service.getStrength();
		numWrapper.isPlayAni = false;
		mCurStrength.setValue(numWrapper);
		// EventBus throws if the same subscriber registers twice, so registration is guarded.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}

	private void initUserInfo() {
		mUserInfoManager = (IUserInfoManager) Router.getInstance().build("/user_info/UserInfoManager").navigation();
		// The callback's thread is not known here, so it uses postValue; a non-zero code only logs
		// in debug builds and leaves the profile unchanged.
		mUserInfoManager.refreshUserInfo((code, e, data) -> {
			if (code == 0) {
				mUserInfo.postValue(data);
			} else {
				if (LogUtil.isDebug()) {
					LogUtil.e(TAG, "onResult: [code, e, data]", e);
				}
			}
		});
		mUserInfoManager.addLoginListener(this);
	}

	private void refreshUserAccountAmount() {
		// Null until start has looked the service up; on success the coin version is posted as the
		// coin count and the coin value as the cash amount, both without animation.
		if (null != mIGoldCoinService) {
			mIGoldCoinService.addCoinListener(new SuccessFailureCallback() {
				@Override
				public void onSuccess() {
					int coinVersion = mIGoldCoinService.getCoinVersion();
					CoinNumWrapper coinNumWrapper = new CoinNumWrapper();
					coinNumWrapper.isPlayAni = false;
					coinNumWrapper.num = coinVersion;
					mCoinData.postValue(coinNumWrapper);

					float cashAmount = mIGoldCoinService.getCoinValue();
					CashAmountWrapper cashAmountWrapper = new CashAmountWrapper();
					cashAmountWrapper.isPlayAni = false;
					cashAmountWrapper.cashAmount = cashAmount;
					mCashAmount.postValue(cashAmountWrapper);
				}

				@Override
				public void onFailure() {

				}
			});
		}
	}

	/**
	 * Converts the remaining recovery time from milliseconds to "mm:ss " with a trailing space,
	 * e.g. 125000 gives 125 s and "02:05 "; minutes are not capped, so 3600000 gives "60:00 ". At
	 * or above max strength the fixed full label is returned and the time is ignored.
	 */
	private String transTime(int oldTime, int curStrength, int maxStrength) {
		int time = oldTime / 1000;
		if (curStrength >= maxStrength) {
			return "已满 ";
		}
		int min = time / 60;
		int second = time % 60;
		return String.format("%02d:%02d ", min, second);
	}

	public MutableLiveData<CashAmountWrapper> getCashAmount() {
		return mCashAmount;
	}

	public MutableLiveData<CoinNumWrapper> getCoinData() {
		return mCoinData;
	}

	public MutableLiveData<String> getCurLastRemainingTime() {
		return mCurLastRemainingTime;
	}

	public MutableLiveData<StrengthNumWrapper> getCurStrength() {
		return mCurStrength;
	}

	public MutableLiveData<Boolean> getIsShowTaskCenterTip() {
		return mIsShowTaskCenterTip;
	}

	public MutableLiveData<IUserInfoManager.UserInfo> getUserInfo() {
		return mUserInfo;
	}

	@Override
	public void onCashChanged(float changeValue, float realValue) {
		CashAmountWrapper cashAmountWrapper = new CashAmountWrapper();
		// The shown amount is the sum, e.g. change 0.5 and real 2.0 give 2.5; only a positive
		// change can animate, and only when mIsPlayAni is set.
		cashAmountWrapper.cashAmount = changeValue + realValue;
		cashAmountWrapper.isPlayAni = mIsPlayAni && changeValue > 0;
		mCashAmount.postValue(cashAmountWrapper);
	}

	@Override
	protected void onCleared() {
		super.onCleared();
		// Drops the pending tick so the handler stops re-posting itself.
		mTimer.removeCallbacksAndMessages(null);
		EventBus.getDefault().unregister(this);
		if (mUserInfoManager != null) {
			mUserInfoManager.removeLoginListener(this);
		}
		if (mICashService != null) {
			mICashService.removeCashListener(this);
		}
		if (mIGoldCoinService != null) {
			mIGoldCoinService.fetchCoinStatus(this);
		}
	}

	/**
	 * MAIN_ORDERED delivers on the main thread, which lets the countdown below use setValue; the
	 * strength value carries the event's own add-power flag as its animate flag.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
	public void onEventMainThread(MainEvent event) {
		if (LogUtil.isDebug()) {
			LogUtil.d(TAG, "onEventMainThread: [event]" + event);
		}

		StrengthNumWrapper numWrapper = new StrengthNumWrapper();
		numWrapper.num = event.getTotalStrength();
		numWrapper.isPlayAni = event.isAddPower;
		mCurStrength.postValue(numWrapper);

		mCurLastRemainingTime.setValue(transTime(event.getRecoverStrength(),
				event.getTotalStrength(),
				event.getMaxStrength()));
	}

	@Override
	public void onLoginStateChanged(boolean loginState) {
		if (LogUtil.isDebug()) {
			LogUtil.d(TAG, "onLoginStateChanged: [isLogin]");
		}

		// Only a login acts; a logout keeps the last posted profile and amounts.
		if (loginState) {
			if (mUserInfoManager != null) {
				mUserInfo.postValue(mUserInfoManager.getUserInfo());
			}
			refreshUserAccountAmount();
		}
	}

	public void setIsPlayAni(boolean isPlayAni) {
		mIsPlayAni = isPlayAni;
	}

	public void start() {
		// Order matters: the strength tick and EventBus come first, then the service lookups, then
		// the coin fetch and cash listener, then the profile refresh and login listener; must run
		// on the main thread because initStrength calls setValue.
		initStrength();
		mIGoldCoinService = (IGoldCoinService) Router.getInstance().build("/gold_coin/GoldCoinServiceImpl").navigation();
		mICashService = (ICashService) Router.getInstance().build("/cash/ICashService").navigation();
		// Guests skip the coin count fetch, but the cash listener is added either way.
		if (!UserStatus.isGuest()) {
			if (mIGoldCoinService != null) {
				mIGoldCoinService.fetchCoinCount(this);
			}
		}
		if (null != mICashService) {
			mICashService.addCashListener(this);
		}

		initUserInfo();
	}

	@Override
	public void onResult(int code, Exception e, Integer data) {
		CoinNumWrapper coinNumWrapper = new CoinNumWrapper();
		// A code of zero or below never animates; a positive code animates only when mIsPlayAni is
		// set.
		if (code <= 0) {
			coinNumWrapper.isPlayAni = false;
		} else {
			coinNumWrapper.isPlayAni = mIsPlayAni;
		}
		coinNumWrapper.num = data;
		mCoinData.postValue(coinNumWrapper);
	}

	/**
	 * Pairs a value with whether the view should animate its change; the coin and cash wrappers
	 * below follow the same pattern.
	 */
	public static class StrengthNumWrapper {
		public int num;

		/**
		 * 是否需要动
		 */
		public boolean isPlayAni;
	}

	public static class CoinNumWrapper {
		public int num;

		/**
		 * 是否需要动
		 */
		public boolean isPlayAni;
	}

	public static class CashAmountWrapper {
		public float cashAmount;
		public boolean isPlayAni;
	}
}
