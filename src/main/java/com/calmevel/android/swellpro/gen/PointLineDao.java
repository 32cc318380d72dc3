/*
 * Maps DeviceItem objects to rows of the POINT_LINE SQLite table for greenDAO. createTable builds
 * three columns. The bindValues pair writes id, name and points into statement slots 1 to 3, and
 * the readEntity pair reads them back from cursor columns offset to offset+2, so schema, binding
 * and reading must change together. The row id SQLite assigns on insert is copied back into the
 * entity.
 */
package com.calmevel.android.swellpro.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.calmevel.android.swellpro.model.DeviceItem;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class PointLineDao extends AbstractDao<DeviceItem, Long> {
    public static final String TABLENAME = "POINT_LINE";

    public static class Properties{
        /**
         * The entity's name is stored in TIME and its points in LINES, as bindValues and
         * readEntity show; ordinal 0 is the _id key.
         */
        public final static Property pointId = new Property(0, Long.class, "id", true, "_id");
        public final static Property time = new Property(1, String.class, "time", false, "TIME");
        public final static Property lines = new Property(2, String.class, "lines", false, "LINES");
    }

    public PointLineDao(DaoConfig config) {
        super(config);
    }

    public PointLineDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it on an
     * existing table does nothing instead of failing.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"POINT_LINE\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"TIME\" TEXT," + // 1: time
                "\"LINES\" TEXT);"); // 2: lines
    }

    @Override
    public Long readKey(Cursor cursor, int offset){
        return  cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Long getKey(DeviceItem entity) {
        return entity != null ? entity.getId() : null;
    }

    /**
     * Unlike getKey, which returns null for a null entity, this dereferences the entity, so it
     * must not be null.
     */
    @Override
    public boolean hasKey(DeviceItem entity) {
        return entity.getId() != null;
    }

    @Override
    protected final Long updateKeyAfterInsert(DeviceItem entity, long rowId) {
        entity.setId(Long.valueOf(rowId));
        return rowId;
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DeviceItem entity){
        // Clearing first leaves every unbound slot NULL, so a null field is stored as SQL NULL
        // instead of a value left from the previous entity; a NULL id lets AUTOINCREMENT pick the
        // key.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null){
            stmt.bindLong(1, id);
        }

        String name = entity.getName();
        if (name !=null){
            stmt.bindString(2, name);
        }

        String points = entity.getPoints();
        if (points != null){
            stmt.bindString(3, points);
        }
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DeviceItem entity){
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null){
            stmt.bindLong(1, id.longValue());
        }

        String name = entity.getName();
        if (name !=null){
            stmt.bindString(2, name);
        }

        String points = entity.getPoints();
        if (points != null){
            stmt.bindString(3, points);
        }
    }

    @Override
    public DeviceItem readEntity(Cursor cursor, int offset){
        DeviceItem deviceItem = new DeviceItem(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2)
        );
        return deviceItem;
    }

    /**
     * Refills an existing entity in place, as greenDAO does on refresh; offset is the cursor
     * column where the row's id sits.
     */
    @Override
    public void readEntity(Cursor cursor, DeviceItem entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPoints(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
