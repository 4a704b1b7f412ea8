/* Stand-in for the LitePal library (org.litepal): the base class of the app's database models, with the
 * instance calls the app makes (save, updateAll) over Android's SQLite. */
package org.litepal.crud;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

/**
 * A model row. Each subclass listed in assets/litepal.xml is a table named after the class; its
 * non-static fields are the columns (see {@link ModelTable}).
 */
public class LitePalSupport {

    /**
     * The row id once saved or read, 0 before.
     */
    transient long rowId;

    /**
     * Inserts this object as a new row, or rewrites its row if it was saved or read before.
     *
     * @return false if SQLite refused the row
     */
    public boolean save() {
        ModelTable table = ModelTable.of(getClass());
        ContentValues values = table.values(this, false);
        SQLiteDatabase db = ModelTable.database();
        if (rowId > 0) {
            return db.update(table.quotedName(), values, "id = ?", new String[]{String.valueOf(rowId)}) > 0;
        }
        long newRowId = db.insert(table.quotedName(), null, values);
        if (newRowId == -1) {
            return false;
        }
        table.assignId(this, newRowId);
        return true;
    }

    /**
     * Writes this object's fields into every row matching the conditions ({@code "a = ? and b = ?"}
     * then one bound value per {@code ?}). Only fields holding something other than their Java
     * default (null, 0, false) are written.
     *
     * @return the number of rows changed
     */
    public int updateAll(String... conditions) {
        ModelTable table = ModelTable.of(getClass());
        ContentValues values = table.values(this, true);
        if (values.size() == 0 || ModelTable.matchesNothing(conditions)) {
            return 0;
        }
        return ModelTable.database().update(table.quotedName(), values,
                ModelTable.whereClause(conditions), ModelTable.whereArgs(conditions));
    }
}
