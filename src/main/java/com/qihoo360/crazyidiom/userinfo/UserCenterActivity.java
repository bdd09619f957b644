/*
 * Hosts the withdrawal screen. It reads the from extra, passes it to a new WithdrawalFragment
 * placed in the container, and on destroy posts a RedPacketEvent carrying the same value on the
 * default EventBus.
 */
package com.qihoo360.crazyidiom.userinfo;

import android.content.Intent;
import android.os.Bundle;

import syratia.RedPacketEvent;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.elvotro.crazyidiom.R;
import com.qihoo360.crazyidiom.base.activity.BaseActivity;
import com.qihoo360.crazyidiom.userinfo.fragment.WithdrawalFragment;

import org.greenrobot.eventbus.EventBus;

@Route(path = "/settings/UserCenterActivity")
public class UserCenterActivity extends BaseActivity {

    private int from;

    private void readFromIntent(Intent intent) {
        if (intent != null) {
            // Defaults to 0 when the extra is missing; a null intent also leaves from at 0.
            from = intent.getIntExtra("from", 0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        prepare();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.econ_activity_user_center);
        readFromIntent(getIntent());
        WithdrawalFragment fragment = WithdrawalFragment.newInstance(from);
        // commitAllowingStateLoss does not throw if the activity state was already saved.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.w4, fragment)
                .commitAllowingStateLoss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().post(new RedPacketEvent(from));
    }

    private void prepare() {

    }

}
