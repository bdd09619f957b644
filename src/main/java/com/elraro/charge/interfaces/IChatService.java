/*
 * ARouter provider contract for reading, setting and clearing an integer chat state.
 */
package com.elraro.charge.interfaces;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface IChatService  extends IProvider {
    int getChatState();

    void setChatState(int i);

    void clearChat();
}
