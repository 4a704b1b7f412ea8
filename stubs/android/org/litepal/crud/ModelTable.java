/* Stand-in for the LitePal library (org.litepal): how a model class maps to an SQLite table. Not a
 * LitePal API; shared by org.litepal.LitePal and LitePalSupport. */
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Table = simple class name. Columns = the model's declared non-static fields: String as TEXT,
 * int/long/short (and boxed) as INTEGER, boolean as INTEGER 0/1, float/double as REAL; a field whose
 * type is another model is not stored. Every table has an auto-increment {@code id}, kept in the model
 * object as its row id.
 */
public final class ModelTable {

    private static final Map<Class<?>, ModelTable> TABLES = new ConcurrentHashMap<>();

    private static volatile SQLiteOpenHelper helper;

    private final String name;
    private final List<Column> columns = new ArrayList<>();

    private static final class Column {
        final Field field;
        final String name;
        final String sqlType;

        Column(Field field, String name, String sqlType) {
            this.field = field;
            this.name = name;
            this.sqlType = sqlType;
        }
    }

    /**
     * The database of LitePal.initialize, for LitePal's queries and the models' own save and updateAll.
     */
    public static void useDatabase(SQLiteOpenHelper openHelper) {
        helper = openHelper;
    }

    public static SQLiteDatabase database() {
        SQLiteOpenHelper current = helper;
        if (current == null) {
            throw new IllegalStateException("LitePal.initialize(Context) has not been called");
        }
        return current.getWritableDatabase();
    }

    public static ModelTable of(Class<?> modelClass) {
        ModelTable table = TABLES.get(modelClass);
        if (table == null) {
            table = new ModelTable(modelClass);
            TABLES.put(modelClass, table);
        }
        return table;
    }

    private ModelTable(Class<?> modelClass) {
        name = modelClass.getSimpleName();
        for (Class<?> k = modelClass; k != null && k != LitePalSupport.class && k != Object.class; k = k.getSuperclass()) {
            for (Field field : k.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()) {
                    continue;
                }
                field.setAccessible(true);
                Class<?> type = field.getType();
                String sqlType = sqlType(type);
                if (sqlType != null) {
                    // Each column takes the field's own name and no annotation is read, so
                    // LitePal's @Column settings such as ignore, unique, nullable and default
                    // value have no effect in this stub.
                    columns.add(new Column(field, field.getName(), sqlType));
                }
            }
        }
    }

    private static String sqlType(Class<?> type) {
        if (type == String.class) {
            return "TEXT";
        }
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == short.class || type == Short.class || type == boolean.class || type == Boolean.class) {
            return "INTEGER";
        }
        if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
            return "REAL";
        }
        // Any other field type gets no column here, so a java.util.Date, char, byte or byte[]
        // field is neither stored nor read back, while LitePal maps those types to columns as
        // well.
        return null;
    }

    private static String quote(String identifier) {
        return "\"" + identifier + "\"";
    }

    public String quotedName() {
        return quote(name);
    }

    public String createSql() {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quotedName())
                .append(" (id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Column column : columns) {
            sql.append(", ").append(quote(column.name)).append(' ').append(column.sqlType);
        }
        return sql.append(')').toString();
    }

    /**
     * The column values of {@code model}. With {@code onlySet}, a column is left out while its
     * field holds the Java default.
     */
    ContentValues values(LitePalSupport model, boolean onlySet) {
        ContentValues values = new ContentValues();
        for (Column column : columns) {
            Object value = get(column.field, model);
            if (onlySet && isDefault(column.field, value)) {
                continue;
            }
            String key = quote(column.name);
            if (value == null) {
                values.putNull(key);
            } else if (value instanceof String) {
                values.put(key, (String) value);
            } else if (value instanceof Boolean) {
                values.put(key, (Boolean) value ? 1 : 0);
            } else if (value instanceof Float || value instanceof Double) {
                values.put(key, ((Number) value).doubleValue());
            } else {
                values.put(key, ((Number) value).longValue());
            }
        }
        return values;
    }

    private static boolean isDefault(Field field, Object value) {
        if (value == null) {
            return true;
        }
        if (!field.getType().isPrimitive()) {
            return false;
        }
        if (value instanceof Boolean) {
            return !(Boolean) value;
        }
        return ((Number) value).doubleValue() == 0;
    }

    void assignId(LitePalSupport model, long rowId) {
        model.rowId = rowId;
    }

    /**
     * Builds one model object from the cursor's current row.
     */
    public <T> T read(Cursor cursor, Class<T> modelClass) {
        T model;
        try {
            Constructor<T> constructor = modelClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            model = constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("cannot create " + modelClass.getName(), e);
        }
        for (Column column : columns) {
            int index = cursor.getColumnIndex(column.name);
            if (index < 0) {
                continue;
            }
            Class<?> type = column.field.getType();
            if (cursor.isNull(index)) {
                if (!type.isPrimitive()) {
                    set(column.field, model, null);
                }
                continue;
            }
            Object value;
            if (type == String.class) {
                value = cursor.getString(index);
            } else if (type == int.class || type == Integer.class) {
                value = cursor.getInt(index);
            } else if (type == long.class || type == Long.class) {
                value = cursor.getLong(index);
            } else if (type == short.class || type == Short.class) {
                value = cursor.getShort(index);
            } else if (type == boolean.class || type == Boolean.class) {
                value = cursor.getInt(index) != 0;
            } else if (type == float.class || type == Float.class) {
                value = cursor.getFloat(index);
            } else {
                value = cursor.getDouble(index);
            }
            set(column.field, model, value);
        }
        if (model instanceof LitePalSupport) {
            assignId((LitePalSupport) model, cursor.getLong(cursor.getColumnIndexOrThrow("id")));
        }
        return model;
    }

    private static Object get(Field field, Object target) {
        try {
            return field.get(target);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    private static void set(Field field, Object target, Object value) {
        try {
            field.set(target, value);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    // ---- conditions: {"a = ? and b = ?", valueA, valueB} ----

    public static String whereClause(String[] conditions) {
        return conditions == null || conditions.length == 0 ? null : conditions[0];
    }

    public static String[] whereArgs(String[] conditions) {
        return conditions == null || conditions.length < 2 ? null : Arrays.copyOfRange(conditions, 1, conditions.length);
    }

    /**
     * True when a bound value is null: the app's conditions are all {@code column = ?}, and
     * {@code column = NULL} matches no row in SQL, so the statement is skipped.
     */
    public static boolean matchesNothing(String[] conditions) {
        if (conditions != null) {
            for (int i = 1; i < conditions.length; i++) {
                if (conditions[i] == null) {
                    return true;
                }
            }
        }
        return false;
    }
}
