/* Stand-in for the LitePal library (org.litepal): initialize, where(..).order(..).find(..), deleteAll
 * and saveAll over Android's SQLite, with the tables listed in assets/litepal.xml. */
package org.litepal;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Xml;

import org.litepal.crud.LitePalSupport;
import org.litepal.crud.ModelTable;
import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Static entry points. Conditions are {@code ("a = ? and b = ?", valueA, valueB)}: the first string
 * is the SQL where clause, the others are bound to its {@code ?} marks in order.
 */
public class LitePal {

    /**
     * Reads assets/litepal.xml (dbname, version, mapping classes); the database opens on first use.
     */
    public static void initialize(Context context) {
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        String dbName = null;
        int version = 1;
        List<Class<?>> classes = new ArrayList<>();
        try (InputStream in = appContext.getAssets().open("litepal.xml")) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                if ("dbname".equals(parser.getName())) {
                    dbName = parser.getAttributeValue(null, "value");
                } else if ("version".equals(parser.getName())) {
                    version = Integer.parseInt(parser.getAttributeValue(null, "value").trim());
                } else if ("mapping".equals(parser.getName())) {
                    classes.add(Class.forName(parser.getAttributeValue(null, "class").trim()));
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("cannot read assets/litepal.xml", e);
        }
        if (dbName == null || dbName.trim().isEmpty()) {
            throw new IllegalStateException("assets/litepal.xml has no dbname");
        }
        dbName = dbName.trim();
        if (!dbName.endsWith(".db")) {
            dbName = dbName + ".db";
        }
        ModelTable.useDatabase(new OpenHelper(appContext, dbName, version, classes));
    }

    public static FluentQuery where(String... conditions) {
        return new FluentQuery(conditions);
    }

    /**
     * Deletes the rows of {@code modelClass}'s table matching the conditions (all rows without
     * conditions).
     *
     * @return the number of rows deleted
     */
    public static int deleteAll(Class<?> modelClass, String... conditions) {
        if (ModelTable.matchesNothing(conditions)) {
            return 0;
        }
        return ModelTable.database().delete(ModelTable.of(modelClass).quotedName(),
                ModelTable.whereClause(conditions), ModelTable.whereArgs(conditions));
    }

    /**
     * Saves every object in one transaction; nothing is kept if one of them fails.
     */
    public static <T extends LitePalSupport> boolean saveAll(Collection<T> collection) {
        SQLiteDatabase db = ModelTable.database();
        db.beginTransaction();
        try {
            for (T model : collection) {
                if (!model.save()) {
                    return false;
                }
            }
            db.setTransactionSuccessful();
            return true;
        } finally {
            db.endTransaction();
        }
    }

    static <T> List<T> find(Class<T> modelClass, String[] conditions, String orderBy) {
        List<T> result = new ArrayList<>();
        if (ModelTable.matchesNothing(conditions)) {
            return result;
        }
        ModelTable table = ModelTable.of(modelClass);
        try (Cursor cursor = ModelTable.database().query(table.quotedName(), null,
                ModelTable.whereClause(conditions), ModelTable.whereArgs(conditions), null, null, orderBy)) {
            while (cursor.moveToNext()) {
                result.add(table.read(cursor, modelClass));
            }
        }
        return result;
    }

    /**
     * Creates one table per mapped class (missing tables are also created on a version change).
     */
    private static final class OpenHelper extends SQLiteOpenHelper {
        private final List<Class<?>> classes;

        OpenHelper(Context context, String name, int version, List<Class<?>> classes) {
            super(context, name, null, version);
            this.classes = classes;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            for (Class<?> modelClass : classes) {
                db.execSQL(ModelTable.of(modelClass).createSql());
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            onCreate(db);
        }
    }
}
