/*
 * Opens the ORMLite-managed SQLite file chat_info.db at schema version 1 through one process-wide
 * helper. The first time the file is created, it creates the message table and the member table.
 */
package com.oblavex.chatlibrary.chat.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.oblavex.chatlibrary.chat.chatinfo.model.ChatOffLineInfoForChat;
import com.oblavex.chatlibrary.chat.chatinfo.model.Usermodel;

import java.sql.SQLException;

/**
 * The chat database: the message table and the member table.
 */
public class DataHelper extends OrmLiteSqliteOpenHelper {
    private static final String DB_NAME = "chat_info.db";
    /**
     * Created lazily in the synchronized getInstance, so concurrent first calls still build only
     * one helper.
     */
    private static DataHelper instance;

    private DataHelper(Context context) {
        super(context, DB_NAME, null, 1);
    }

    public static synchronized DataHelper getInstance(Context context) {
        if (instance == null) {
            // Keeps the application context, so this static helper never holds on to an activity.
            instance = new DataHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            // createTableIfNotExists makes a second run over existing tables do nothing.
            TableUtils.createTableIfNotExists(connectionSource, ChatOffLineInfoForChat.class);
            TableUtils.createTableIfNotExists(connectionSource, Usermodel.class);
        } catch (SQLException e) {
            // onCreate cannot declare SQLException, so the failure is rethrown unchecked and
            // opening the database fails.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Runs only when the version passed to super is raised above the stored one. Because it is
     * empty, such a raise would leave the existing tables unchanged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
    }
}
