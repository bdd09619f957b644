/*
 * Provides a process-wide Room database for idiom chat data, built lazily on first access of
 * instance. Before Room opens the file, bundled asset copies of idiom_chat.db and its -shm and
 * -wal companions are placed in the app's database directory, but only if no database file exists
 * yet. Queries are allowed on the main thread.
 */
package com.elvotro.crazyidiom.home_info.data

import android.arch.persistence.room.Room
import android.arch.persistence.room.RoomDatabase
import android.content.Context
import com.qihoo.utils.ContextUtils
import com.qihoo.utils.FileUtils
import java.io.File

abstract class ChatDatabase : RoomDatabase() {
    /**
     * Room generates the implementation of this DAO accessor.
     */
    abstract fun chatDao(): ChatDao

    companion object {
        val instance: ChatDatabase by lazy {
            synchronized(ChatDatabase::class.java) {
                val context = ContextUtils.getAppContext()
                // The copy must happen before databaseBuilder opens the file. Otherwise Room would
                // open a fresh, empty database instead of the bundled one.
                copyDatabaseFiles(context, "idiom_chat.db")
                Room.databaseBuilder(
                    ContextUtils.getAppContext(),
                    ChatDatabase::class.java,
                    "idiom_chat.db"
                ).allowMainThreadQueries().build()
            }
        }

        // Copies the bundled database and its -shm/-wal files only when no database exists yet
        private fun copyDatabaseFiles(context: Context, fileName: String) {
            val dbFile = context.getDatabasePath(fileName)
            if (dbFile.exists()) return
            // Creates the databases directory, which may not exist yet when the app first runs.
            dbFile.parentFile.mkdirs()
            FileUtils.copyAssetToFile(context, fileName, dbFile)
            FileUtils.copyAssetToFile(context, "$fileName-shm", File(dbFile.path + "-shm"))
            FileUtils.copyAssetToFile(context, "$fileName-wal", File(dbFile.path + "-wal"))
        }
    }
}
