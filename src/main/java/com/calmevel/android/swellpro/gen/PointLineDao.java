package com.calmevel.android.swellpro.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.calmevel.android.swellpro.bean.DeviceItem;

import org.greenrobot.greendao.a.b;
import org.greenrobot.greendao.a_2;
import org.greenrobot.greendao.d_2;

public class PointLineDao extends a_2 {
    public static final String TABLENAME = "POINT_LINE";

    public static class Properties{
        public final static d_2 pointId = new d_2(0, Long.class, "id", true, "_id");
        public final static d_2 time = new d_2(1, String.class, "time", false, "TIME");
        public final static d_2 lines = new d_2(2, String.class, "lines", false, "LINES");
    }

    public Long readPointId(Cursor cursor, int offset){
        return  cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    public Long keyOf(DeviceItem localPoint) {
        return localPoint != null ? localPoint.a() : null;
    }

    protected final Long attachKey(DeviceItem localPoint, long rowId) {
        localPoint.a(Long.valueOf(rowId));
        return rowId;
    }

    // Untyped entry points of the base DAO, delegating to the typed methods
    @Override
    public Object a(Object entity) {
        return keyOf((DeviceItem) entity);
    }

    @Override
    protected Object a(Object entity, long rowId) {
        return attachKey((DeviceItem) entity, rowId);
    }

    protected final void bindValues(SQLiteStatement stmt, DeviceItem localPoint){
        stmt.clearBindings();

        Long id = localPoint.a();
        if (id != null){
            stmt.bindLong(1, id);
        }

        String time = localPoint.b();
        if (time !=null){
            stmt.bindString(2, time);
        }

        String lines = localPoint.c();
        if (lines != null){
            stmt.bindString(3, lines);
        }
    }

    @Override
    protected void a(SQLiteStatement stmt, Object entity) {
        bindValues(stmt, (DeviceItem) entity);
    }

    protected final void bindValues(b stmt, DeviceItem localPoint){
        stmt.c();

        Long id = localPoint.a();
        if (id != null){
            stmt.a(1, id.longValue());
        }

        String time = localPoint.b();
        if (time !=null){
            stmt.a(2, time);
        }

        String lines = localPoint.c();
        if (lines != null){
            stmt.a(3, lines);
        }
    }

    @Override
    protected void a(b stmt, Object entity) {
        bindValues(stmt, (DeviceItem) entity);
    }

    public DeviceItem readPoint(Cursor cursor, int offset){
        DeviceItem deviceItem = new DeviceItem(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2)
        );
        return deviceItem;
    }

    @Override
    public Object c(Cursor cursor, int offset) {
        return readPointId(cursor, offset);
    }

    @Override
    public Object d(Cursor cursor, int offset) {
        return readPoint(cursor, offset);
    }
}
