/*
 * Provides one process-wide Room database of answer questions. On first use, it copies a prebuilt
 * database file and its -shm and -wal companions from the assets into the app's databases folder.
 * getInstance copies first and then builds Room on the same file name, so Room opens the copied
 * data instead of starting from an empty file, and queries are allowed on the main thread.
 * OptionListConverter turns option lists into JSON text and back with Gson.
 */
package com.qihoo360.crazyidiom.common.model;

import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;
import android.content.Context;

import com.google.gson.reflect.TypeToken;

import com.google.gson.Gson;
import com.qihoo.utils.ContextUtils;
import com.qihoo.utils.FileUtils;
import com.qihoo.utils.LogUtil;

import java.io.File;
import java.util.List;

public abstract class GameAnswerDatabase extends RoomDatabase {

    /**
     * Set once by getInstance and then returned to every caller.
     */
    private static GameAnswerDatabase instance;


    /**
     * Returns early if the database file already exists, so the assets are copied only when no
     * file is there, and an existing file keeps its contents. mkdirs makes sure the databases
     * folder exists before the copy writes into it.
     */
    private static void copyPrebuiltDatabase(Context context, String name) {
        final File dbFile = context.getDatabasePath(name);
        if (dbFile.exists()) {
            LogUtil.error("GameAnswerDatabase", "db Path Exists");
            return;
        }
        dbFile.getParentFile().mkdirs();
        FileUtils.copyAssetToFile(context, name, dbFile);
        FileUtils.copyAssetToFile(context, name + "-shm", new File(dbFile.getPath() + "-shm"));
        FileUtils.copyAssetToFile(context, name + "-wal", new File(dbFile.getPath() + "-wal"));
        LogUtil.error("GameAnswerDatabase", "db copy success");
    }

    public static GameAnswerDatabase getInstance() {
        // The second null check inside the lock stops two threads from both copying the assets and
        // building a database.
        if (instance == null) {
            synchronized (GameAnswerDatabase.class) {
                if (instance == null) {
                    String dbPathName = "idiom_answer.db";
                    copyPrebuiltDatabase(ContextUtils.getContext(), dbPathName);
                    instance =
                            Room.databaseBuilder(ContextUtils.getContext(), GameAnswerDatabase.class,
                                    dbPathName).allowMainThreadQueries().build();
                }
            }
        }

        return instance;
    }


    public abstract AnswerGameDao getAnswerDao();

    public static class OptionListConverter {
        /**
         * Serialises the whole list as one JSON array string.
         */
        public String toJson(List<OptionBean> optionList) {
            String json = new Gson().toJson(optionList);
            return json;
        }

        /**
         * Parses a JSON array back into a list of OptionBean; the TypeToken supplies the generic
         * element type that Gson needs.
         */
        public List<OptionBean> fromJson(String json) {
            return new Gson().fromJson(json, new TypeToken<List<OptionBean>>() {}.getType());
        }

    }

}
