package app.util.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import hu.B;

/**
 * Process-wide access to the app database, which holds the app_running_time table. Every
 * openWritableDatabase or openReadableDatabase is paired with one close(); the database itself is
 * closed only when the last open has been closed, so callers on different threads can share it.
 */
public class DatabaseManager {
    public static final String DATABASE_NAME = "app_running_time.db";
    public static final int DATABASE_VERSION = 1;

    private static DatabaseManager instance;

    private final SQLiteOpenHelper helper;
    /**
     * Opens not yet matched by close(). Every method that touches it holds this object's lock.
     */
    private int openCount;

    private DatabaseManager(Context context) {
        helper = new Helper(context);
    }

    public static synchronized DatabaseManager getInstance() {
        if (instance == null) {
            // The same context PrefsDataUtils uses: the application.
            instance = new DatabaseManager(B.instance);
        }
        return instance;
    }

    /**
     * The count goes up only after the helper returns, so an open that throws leaves it unchanged.
     */
    public synchronized SQLiteDatabase openWritableDatabase() {
        SQLiteDatabase database = helper.getWritableDatabase();
        openCount++;
        return database;
    }

    public synchronized SQLiteDatabase openReadableDatabase() {
        SQLiteDatabase database = helper.getReadableDatabase();
        openCount++;
        return database;
    }

    /**
     * The helper closes when the count reaches zero. A later open reopens it through the helper.
     */
    public synchronized void close() {
        openCount--;
        if (openCount == 0) {
            helper.close();
        }
    }

    private static class Helper extends SQLiteOpenHelper {

        Helper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        /**
         * Times are milliseconds. Each user has at most one row per package.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            // The composite primary key keeps one row per user and package. A second plain insert
            // for the same pair fails on the constraint.
            db.execSQL("CREATE TABLE app_running_time ("
                    + "userId TEXT NOT NULL, "
                    + "packageName TEXT NOT NULL, "
                    + "ranTime INTEGER NOT NULL DEFAULT 0, "
                    + "targetTime INTEGER NOT NULL DEFAULT 0, "
                    + "reportId TEXT, "
                    + "taskId INTEGER NOT NULL DEFAULT 0, "
                    + "adId INTEGER NOT NULL DEFAULT 0, "
                    + "stepId INTEGER NOT NULL DEFAULT 0, "
                    + "step INTEGER NOT NULL DEFAULT 0, "
                    + "PRIMARY KEY (userId, packageName))");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
