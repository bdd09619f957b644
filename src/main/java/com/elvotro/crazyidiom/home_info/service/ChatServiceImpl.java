package com.elvotro.crazyidiom.home_info.service;

import android.content.Context;

import syratia.ChatManager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.elraro.charge.interfaces.IChatService;

/**
 * Route path is the lookup key for this service; callers must use the same string.
 */
@Route(path = "/home_info/IChatService")
public final class ChatServiceImpl implements IChatService {
    @Override
    public int getChatState() {
        return ChatManager.Companion.getInstance().getUnreadCount();
    }

    @Override
    public void setChatState(int state) {
        ChatManager.Companion.getInstance().postRedMessages(state);
    }

    @Override
    public void init(Context context) {
        // The context argument is ignored; ChatManager initialises without it.
        ChatManager.Companion.getInstance().init();
    }

    @Override
    public void clearChat() {
        ChatManager.Companion.getInstance().clear();
    }
}
