/*
 * Holds one process-wide Room database for favourite texts. getInstance builds it on the first
 * call, returns that same object afterwards, and exposes its rows through favTextDao.
 */
package com.sm.readingassistant.databsaehalper.roomdatabase;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.sm.readingassistant.databsaehalper.roomdatabase.dao.FavTextDao;

public abstract class AppDatabase extends RoomDatabase {

    public abstract FavTextDao favTextDao();

    private static AppDatabase instance;

    public static AppDatabase getInstance(Context context) {
        if (instance == null) {
            instance = buildDatabase(context);
        }
        return instance;
    }

    private static AppDatabase buildDatabase(Context context) {
        // Built from the application context, and allowed to run queries on the main thread.
        return Room.databaseBuilder(context.getApplicationContext(),
                AppDatabase.class,
                "My_Reading_Assistant.db").allowMainThreadQueries().build();
    }
}
