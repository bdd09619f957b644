/*
 * Supplies the lazy initializer that builds the single ChatManager.
 */
package syratia

/**
 *
 * 聊室天消息管理工厂类
 * <p>
 *
 */
internal object ChatManagerFactory : () -> ChatManager {
    override operator fun invoke(): ChatManager = synchronized(ChatManager::class.java) { kotlin.run { ChatManager() } }
}
