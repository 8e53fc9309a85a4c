/*
 * Reads and writes rows of the app_running_time table, keyed by user id together with package
 * name, and maps each row to a RunningTime. Each method that opens the database through
 * DatabaseManager calls its close on every exit path, so opens and closes stay paired. Exceptions
 * are logged and turned into an empty, partial or null result. Other throwables still release the
 * cursor and the database, then are rethrown. insert does not check for an existing row, and query
 * returns only the first match.
 */
package app.runningtime.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import app.runningtime.model.RunningTime;
import app.log.Logger;
import app.util.db.DatabaseManager;

import java.util.ArrayList;

public class RunningTimeDao {
    /**
     * This tag is passed to Logger.error for every logged failure.
     */
    public static final String TAG = RunningTimeDao.class.getName();

    /**
     * Deletes every row that matches both keys. If nothing matches, nothing is deleted. Errors are
     * logged, not thrown.
     */
    public void delete(String userId, String packageName) {
        SQLiteDatabase db = DatabaseManager.getInstance().openWritableDatabase();
        try {
            db.delete("app_running_time", "userId=? and packageName=?", new String[]{userId, packageName});
        } catch (Exception e) {
            Logger.error(TAG, e);
        } finally {
            DatabaseManager.getInstance().close();
        }
    }

    /**
     * Maps every column of every row. If an error happens partway through, the rows read so far
     * are returned.
     */
    public ArrayList<RunningTime> queryAll() {
        ArrayList<RunningTime> records = new ArrayList<>();
        Cursor cursor = null;
        SQLiteDatabase db = DatabaseManager.getInstance().openReadableDatabase();
        try {
            // Null arguments select all columns of all rows, in no set order.
            cursor = db.query("app_running_time", null, null, null, null, null, null);
            while (cursor.moveToNext()) {
                RunningTime runningTime = new RunningTime();
                runningTime.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
                runningTime.setPackageName(cursor.getString(cursor.getColumnIndex("packageName")));
                runningTime.setRanTime(cursor.getLong(cursor.getColumnIndex("ranTime")));
                runningTime.setTargetTime(cursor.getLong(cursor.getColumnIndex("targetTime")));
                runningTime.setReportId(cursor.getString(cursor.getColumnIndex("reportId")));
                runningTime.setTaskId(cursor.getLong(cursor.getColumnIndex("taskId")));
                runningTime.setAdId(cursor.getLong(cursor.getColumnIndex("adId")));
                runningTime.setStepId(cursor.getLong(cursor.getColumnIndex("stepId")));
                runningTime.setStep(cursor.getInt(cursor.getColumnIndex("step")));
                records.add(runningTime);
            }
            if (cursor != null) {
                cursor.close();
            }
            DatabaseManager.getInstance().close();
            return records;
        } catch (Exception e) {
            Logger.error(TAG, e);
            if (cursor != null) {
                cursor.close();
            }
            DatabaseManager.getInstance().close();
            return records;
        } catch (Throwable t) {
            if (cursor != null) {
                cursor.close();
            }
            DatabaseManager.getInstance().close();
            throw t;
        }
    }

    public int countByUserId(String userId) {
        int count = 0;
        // This returns before the database is opened, so there is nothing to close.
        if (TextUtils.isEmpty(userId)) {
            return 0;
        }
        Cursor cursor = null;
        SQLiteDatabase db = DatabaseManager.getInstance().openReadableDatabase();
        try {
            // count(*) always returns one row, so the first column of the first row holds the
            // total.
            cursor = db.query("app_running_time", new String[]{"count(*)"}, "userId=?", new String[]{userId}, null, null, null);
            if (cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }
            if (cursor != null) {
                cursor.close();
            }
            DatabaseManager.getInstance().close();
            return count;
        } catch (Exception e) {
            Logger.error(TAG, e);
            if (cursor != null) {
                cursor.close();
            }
            DatabaseManager.getInstance().close();
            return count;
        } catch (Throwable t) {
            if (cursor != null) {
                cursor.close();
            }
            DatabaseManager.getInstance().close();
            throw t;
        }
    }

    /**
     * Returns null if either key is empty, if no row matches, or if an error happens before the
     * object is created. An error after that point returns a partly filled object.
     */
    public RunningTime query(String userId, String packageName) {
        RunningTime runningTime = null;
        if (!TextUtils.isEmpty(userId)) {
            if (!TextUtils.isEmpty(packageName)) {
                Cursor cursor = null;
                SQLiteDatabase db = DatabaseManager.getInstance().openReadableDatabase();
                try {
                    cursor = db.query("app_running_time", null, "userId=? and packageName=?", new String[]{userId, packageName}, null, null, null);
                    // Only the first matching row is used, even if duplicates exist.
                    if (cursor.moveToFirst()) {
                        runningTime = new RunningTime();
                        // The key fields come from the arguments, not from the row.
                        runningTime.setUserId(userId);
                        runningTime.setPackageName(packageName);
                        runningTime.setRanTime(cursor.getLong(cursor.getColumnIndex("ranTime")));
                        runningTime.setTargetTime(cursor.getLong(cursor.getColumnIndex("targetTime")));
                        runningTime.setReportId(cursor.getString(cursor.getColumnIndex("reportId")));
                        runningTime.setTaskId(cursor.getLong(cursor.getColumnIndex("taskId")));
                        runningTime.setAdId(cursor.getLong(cursor.getColumnIndex("adId")));
                        runningTime.setStepId(cursor.getLong(cursor.getColumnIndex("stepId")));
                        runningTime.setStep(cursor.getInt(cursor.getColumnIndex("step")));
                    }
                    if (cursor != null) {
                        cursor.close();
                    }
                    DatabaseManager.getInstance().close();
                    return runningTime;
                } catch (Exception e) {
                    Logger.error(TAG, e);
                    if (cursor != null) {
                        cursor.close();
                    }
                    DatabaseManager.getInstance().close();
                    return runningTime;
                } catch (Throwable t) {
                    if (cursor != null) {
                        cursor.close();
                    }
                    DatabaseManager.getInstance().close();
                    throw t;
                }
            }
        }
        return null;
    }

    /**
     * Only userId and packageName are set, and the other fields are not read from the row. An
     * empty id returns an empty list without opening the database.
     */
    public ArrayList<RunningTime> queryByUserId(String userId) {
        ArrayList<RunningTime> records = new ArrayList<>();
        if (TextUtils.isEmpty(userId)) {
            return records;
        }
        Cursor cursor = null;
        SQLiteDatabase db = DatabaseManager.getInstance().openReadableDatabase();
        try {
            cursor = db.query("app_running_time", null, "userId=?", new String[]{userId}, null, null, null);
            while (cursor.moveToNext()) {
                RunningTime runningTime = new RunningTime();
                runningTime.setUserId(userId);
                runningTime.setPackageName(cursor.getString(cursor.getColumnIndex("packageName")));
                records.add(runningTime);
            }
            if (cursor != null) {
                cursor.close();
            }
            DatabaseManager.getInstance().close();
            return records;
        } catch (Exception e) {
            Logger.error(TAG, e);
            if (cursor != null) {
                cursor.close();
            }
            DatabaseManager.getInstance().close();
            return records;
        } catch (Throwable t) {
            if (cursor != null) {
                cursor.close();
            }
            DatabaseManager.getInstance().close();
            throw t;
        }
    }

    /**
     * Writes all nine fields as a new row without checking for an existing one, so calling it
     * twice for the same user and package leaves two rows. The row id returned by db.insert is not
     * used.
     */
    public void insert(RunningTime runningTime) {
        SQLiteDatabase db = DatabaseManager.getInstance().openWritableDatabase();
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("userId", runningTime.getUserId());
            contentValues.put("packageName", runningTime.getPackageName());
            contentValues.put("ranTime", runningTime.getRanTime());
            contentValues.put("targetTime", runningTime.getTargetTime());
            contentValues.put("reportId", runningTime.getReportId());
            contentValues.put("taskId", runningTime.getTaskId());
            contentValues.put("adId", runningTime.getAdId());
            contentValues.put("stepId", runningTime.getStepId());
            contentValues.put("step", runningTime.getStep());
            db.insert("app_running_time", null, contentValues);
        } catch (Exception e) {
            Logger.error(TAG, e);
        } finally {
            DatabaseManager.getInstance().close();
        }
    }

    /**
     * Finds rows by the object's userId and packageName and overwrites the other seven columns.
     * The two key columns are never changed. If no row matches, nothing is written.
     */
    public void update(RunningTime runningTime) {
        SQLiteDatabase db = DatabaseManager.getInstance().openWritableDatabase();
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("ranTime", runningTime.getRanTime());
            contentValues.put("targetTime", runningTime.getTargetTime());
            contentValues.put("reportId", runningTime.getReportId());
            contentValues.put("taskId", runningTime.getTaskId());
            contentValues.put("adId", runningTime.getAdId());
            contentValues.put("stepId", runningTime.getStepId());
            contentValues.put("step", runningTime.getStep());
            db.update("app_running_time", contentValues, "userId=? and packageName=?", new String[]{runningTime.getUserId(), runningTime.getPackageName()});
        } catch (Exception e) {
            Logger.error(TAG, e);
        } finally {
            DatabaseManager.getInstance().close();
        }
    }
}
