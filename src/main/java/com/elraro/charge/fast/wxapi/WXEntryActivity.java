package com.elraro.charge.fast.wxapi;

import com.elvotro.crazyidiom.ui.WXEntryBusActivity;

// Activity that handles the return from WeChat auth/share
public class WXEntryActivity extends WXEntryBusActivity {
}
