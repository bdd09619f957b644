/*
 * Shows a task-entry panel only while the reward-task service reports the task finished or a
 * reward ready, and opens the service's reward dialog on click. The service is looked up through
 * the router once in init. Visibility is set there and set again on every change of the service's
 * reward LiveData, which is observed with the hosting Activity as lifecycle owner.
 */
package com.qihoo360.crazyidiom.common.ui;

import android.app.Activity;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.content.ContextWrapper;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.View;

import syratia.Router;

import com.elvotro.crazyidiom.R;
import com.qihoo.utils.LogUtil;
import com.qihoo360.crazyidiom.common.interfaces.ITaskReward2Service;

public class ExtraTaskListView extends ConstraintLayout {

    /**
     * Ignores the emitted value and re-reads both service flags, so visibility follows the service
     * state rather than the LiveData payload.
     */
    class TaskLevelCloseObserver implements Observer<Integer> {

        @Override
        public void onChanged(Integer integer) {
            if (reward2Service != null) {
                if (reward2Service.isTaskFinished() || reward2Service.isRewardReady()) {
                    LogUtil.log("ExtraTaskListView", "显示任务入口,level-" +reward2Service.isRewardReady() + "-------sign-" + reward2Service.isTaskFinished());
                    setVisibility(VISIBLE);
                } else {
                    LogUtil.log("ExtraTaskListView", "隐藏任务入口,level-" +reward2Service.isRewardReady() + "-------sign-" + reward2Service.isTaskFinished());
                    setVisibility(GONE);
                }

            }
        }
    }

    private TaskLevelCloseObserver observer;
    private ITaskReward2Service reward2Service;

    public ExtraTaskListView(Context context) {
        this(context, null);
    }

    public ExtraTaskListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExtraTaskListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        View view = inflate(getContext(), R.layout.e1, this);
        observer = new TaskLevelCloseObserver();

        // The router lookup may yield null; then the panel keeps its default visibility and clicks
        // do nothing.
        reward2Service = (ITaskReward2Service) Router.getInstance().build("/reward_task_v2/TaskReward2Service").navigation();
        if (reward2Service != null) {
            // The Activity found from the context must implement LifecycleOwner, or the cast
            // throws; the observer is then dropped by LiveData when that Activity is destroyed.
            reward2Service.getRewardLiveData().observe((LifecycleOwner) getActivityContext(getContext()), observer);
            if (reward2Service.isTaskFinished() || reward2Service.isRewardReady()) {
                LogUtil.log("ExtraTaskListView", "显示任务入口,level-" +reward2Service.isRewardReady() + "-------sign-" + reward2Service.isTaskFinished());
                setVisibility(VISIBLE);
            } else {
                LogUtil.log("ExtraTaskListView", "隐藏任务入口,level-" +reward2Service.isRewardReady() + "-------sign-" + reward2Service.isTaskFinished());
                setVisibility(GONE);
            }
        }
        view.findViewById(R.id.I4).setOnClickListener(v -> {
            if (reward2Service != null) {
                reward2Service.showRewardDialog(getActivityContext(getContext()));
            }
        });
    }

    /**
     * Lets the host detach the observer before the Activity is destroyed.
     */
    public void removeObserve() {
        if (reward2Service != null) {
            reward2Service.getRewardLiveData().removeObserver(observer);
        }
    }

    private Activity getActivityContext(Context nowContext) {
        // Unwraps ContextWrapper layers until an Activity is reached; if the chain ends at another
        // kind of context, the cast below throws ClassCastException.
        while (!(nowContext instanceof Activity) && nowContext instanceof ContextWrapper) {
            nowContext = ((ContextWrapper)nowContext).getBaseContext();
        }
        return (Activity) nowContext;
    }
}
