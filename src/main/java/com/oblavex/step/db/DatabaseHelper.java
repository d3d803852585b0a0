/*
 * Opens step.db at schema version 1 and creates the step_total table when the database file is
 * first created.
 */
package com.oblavex.step.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The step database: table step_total of StepDao.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    public DatabaseHelper(Context context) {
        super(context, "step.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The columns follow StepBean's fields plus account TEXT, and IF NOT EXISTS leaves an
        // existing table untouched.
        db.execSQL("CREATE TABLE IF NOT EXISTS step_total (TotalSteps INTEGER, TotalRunSteps INTEGER,"
                + " WalkDuration INTEGER, RunDuration INTEGER, Calorie INTEGER, BaseUnixTimestamp INTEGER,"
                + " EndUnixTimestamp INTEGER, account TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
