/*
 * Each call opens its own Helper on the application context, does one insert, query or update, and
 * closes the helper in a finally block, so no connection outlives a call. Beans are turned into
 * column values by values(), and query rows are read back by column position.
 */
package com.norrovan.chanpay.qianketong.common.greendao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.norrovan.chanpay.qianketong.common.base.NorroVanApplication;
import com.norrovan.chanpay.qianketong.common.bean.NotificationBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The push notices kept on the device: table NOTIFICATION_BEAN of the app's database, one row per
 * NotificationBean. insert gives the bean its row id, which update finds the row by.
 */
public class NotificationDao {
    private static final String TABLE = "NOTIFICATION_BEAN";

    public static void insert(NotificationBean bean) {
        Helper helper = new Helper(NorroVanApplication.getInstance());
        try {
            // insert returns the new row id, or -1 on failure, and that value becomes the bean's
            // id.
            bean.setId(helper.getWritableDatabase().insert(TABLE, null, values(bean)));
        } finally {
            helper.close();
        }
    }

    /** The notices pushed to the alias, in the order they came. */
    public static List<NotificationBean> queryByAlias(String alias) {
        List<NotificationBean> notices = new ArrayList<>();
        Helper helper = new Helper(NorroVanApplication.getInstance());
        try {
            // Null columns select every column in table order, which is why the reads below can
            // use positions 0 to 7 in the CREATE order. Sorting by _id gives insertion order.
            Cursor c = helper.getReadableDatabase().query(TABLE, null, "PUSH_ALIAS = ?", new String[]{alias},
                    null, null, "_id");
            while (c.moveToNext()) {
                // READ is stored as an integer: a null column stays null, 1 becomes true and any
                // other value becomes false.
                notices.add(new NotificationBean(c.getLong(0), c.getString(1), c.getString(2), c.getString(3),
                        c.getString(4), c.getString(5), c.isNull(6) ? null : c.getInt(6) == 1, c.getString(7)));
            }
            // The cursor is closed before the finally block closes the helper that owns the
            // database.
            c.close();
        } finally {
            helper.close();
        }
        return notices;
    }

    public static void update(NotificationBean bean) {
        Helper helper = new Helper(NorroVanApplication.getInstance());
        try {
            helper.getWritableDatabase().update(TABLE, values(bean), "_id = ?", new String[]{String.valueOf(bean.getId())});
        } finally {
            helper.close();
        }
    }

    /**
     * Leaves out _id, so insert lets AUTOINCREMENT choose the id and update never changes it.
     */
    private static ContentValues values(NotificationBean bean) {
        ContentValues values = new ContentValues();
        values.put("TITLE", bean.getTitle());
        values.put("MSG_CONTENT", bean.getMsgContent());
        values.put("PUSH_MSG_TYPE", bean.getPushMsgType());
        values.put("PUSH_TIME", bean.getPushTime());
        values.put("PUSH_ALIAS", bean.getPushAlias());
        values.put("READ", bean.getRead());
        values.put("MSG_NOTICE", bean.getMsgNotice());
        return values;
    }

    private static class Helper extends SQLiteOpenHelper {
        Helper(Context context) {
            // The database file is app.db at version 1. onCreate builds the table only when the
            // file does not exist yet.
            super(context, "app.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, TITLE TEXT, MSG_CONTENT TEXT,"
                    + " PUSH_MSG_TYPE TEXT, PUSH_TIME TEXT, PUSH_ALIAS TEXT, READ INTEGER, MSG_NOTICE TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
