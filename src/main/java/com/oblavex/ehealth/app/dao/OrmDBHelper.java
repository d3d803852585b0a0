/*
 * Opens one SQLite database through OrmLite and creates the tables for the two bean classes.
 * getHelper builds the helper lazily and shares one instance. On any version change both tables
 * are dropped and rebuilt, so stored rows are lost. SQL errors in either step are only printed.
 */
package com.oblavex.ehealth.app.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.oblavex.ehealth.app.dao.bean.FamilyOrderBean;
import com.oblavex.ehealth.app.dao.bean.UnreadPushBean;

import java.sql.SQLException;

/**
 * The app's local database (family order of the contacts list, unread push messages).
 */
public class OrmDBHelper extends OrmLiteSqliteOpenHelper {
    private static final String DB_NAME = "ehealth.db";
    /**
     * Raising this number makes OrmLite call onUpgrade, which wipes both tables.
     */
    private static final int DB_VERSION = 1;
    private static OrmDBHelper instance;

    private OrmDBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * Synchronized so two threads cannot build two helpers. Only the application context is kept,
     * so an Activity passed in is not held by the static field.
     */
    public static synchronized OrmDBHelper getHelper(Context context) {
        if (instance == null) {
            instance = new OrmDBHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            TableUtils.createTable(connectionSource, FamilyOrderBean.class);
            TableUtils.createTable(connectionSource, UnreadPushBean.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            // The true flag ignores errors, for example when a table does not exist yet; onCreate
            // then rebuilds both tables.
            TableUtils.dropTable(connectionSource, FamilyOrderBean.class, true);
            TableUtils.dropTable(connectionSource, UnreadPushBean.class, true);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        onCreate(database, connectionSource);
    }
}
