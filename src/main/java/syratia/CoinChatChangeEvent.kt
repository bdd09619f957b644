package syratia

import com.qihoo360.crazyidiom.common.model.ChatInfoModel

/**
 * EventBus event posted next to ChatChangeEvent for a new chat message, for listeners outside the
 * chat screens.
 */
class CoinChatChangeEvent(val chatInfoModel: ChatInfoModel?)
