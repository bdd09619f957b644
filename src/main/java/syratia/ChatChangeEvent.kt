package syratia

import com.qihoo360.crazyidiom.common.model.ChatInfoModel

/**
 * EventBus event posted by ChatManager when a new chat message has been saved; the chat screens
 * append it to their list.
 */
class ChatChangeEvent(val chatInfoModel: ChatInfoModel?)
