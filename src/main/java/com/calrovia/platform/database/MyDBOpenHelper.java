/*
 * SQLite open helper that builds the schema from the create-table statements supplied by
 * WinterProcessFactory. On a version bump it clears the Properties cache, reruns those statements
 * and adds two later columns when they are missing. getInstance keeps one shared helper per
 * database name and replaces it whenever a different name is requested.
 */
package com.calrovia.platform.database;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.calrovia.platform.tools.Properties;

import java.util.List;

/**
 * 更新数据库和创建数据库
 */
@SuppressLint("NewApi")
public class MyDBOpenHelper extends SQLiteOpenHelper {

    private static MyDBOpenHelper mInstance = null;
    private Context ctx = null;


    /**
     * 创建数据库  对象
     *
     * @param context
     * @param name    数据库名
     * @param factory 游标工厂
     * @param version 版本号
     */
    public MyDBOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);

        ctx = context;
    }

    public static synchronized MyDBOpenHelper getInstance(
            Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        // Only the name is compared; a call with the same name but another version or factory
        // returns the existing helper unchanged.
        if (mInstance == null || !mInstance.getDatabaseName().equals(name)) {
            mInstance = new MyDBOpenHelper(context, name, factory, version);
        }

        return mInstance;
    }
   
    //数据库第一次创建时的回调方法   这里的db就是要创建的数据库
    @Override
    public void onCreate(SQLiteDatabase db) {

        WinterProcessFactory processFactory = new WinterProcessFactory(ctx);

        List<String> createTableSQLs = processFactory.getCreateTableSQL();
        // With no statements the database is left without tables.
        if (createTableSQLs == null || createTableSQLs.size() == 0) {
            return;
        }
        for (String sql : createTableSQLs) {
            db.execSQL(sql);
        }
    }

    private static boolean hasColumn(SQLiteDatabase db, String table, String column) {
        // limit 0 returns no rows but still reports the table's columns, so the check reads the
        // schema cheaply; the table must exist or the query fails.
        Cursor cursor = db.rawQuery("select * from " + table + " limit 0", null);
        try {
            return cursor.getColumnIndex(column) != -1;
        } finally {
            cursor.close();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    	Properties properties = new Properties(ctx);
    	properties.cleanCaChe();
    	
        WinterProcessFactory processFactory = new WinterProcessFactory(ctx);

        List<String> createTableSQLs = processFactory.getCreateTableSQL();
        if (createTableSQLs != null && createTableSQLs.size() != 0) {
            for (String sql : createTableSQLs) {
                db.execSQL(sql);
            }
        }

        //计步器新增加dataType字段，默认值0
        if (!hasColumn(db, "pedometerRecord", "dataType")) {
            db.execSQL("alter table pedometerRecord add column dataType integer default 0");
        }

        //设备表新增通讯类型字段D_BLE_A4，默认值6
        if (!hasColumn(db, "device", "D_BLE_A4")) {
            db.execSQL("alter table device add column D_BLE_A4 integer default 6");
        }
        
    }

}
