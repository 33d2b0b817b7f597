/*
 * Runs as one transaction in three passes, each pass covering all given DAOs. First every existing
 * table is renamed to its _TEMP name, then every table is created from the DAO's Properties, then
 * the shared columns are copied back and the temp table is dropped. Any exception skips
 * setTransactionSuccessful, so endTransaction rolls the whole set back to the old schema.
 */
package com.rendatec.fnb.greendao;

import android.database.Cursor;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Carries the rows of the given tables across a schema change: each table is copied aside, dropped
 * and created again in the DAO's current form, and the columns the old and new forms share are
 * copied back; new columns take their defaults (0 for the NOT NULL integer ones).
 */
public class DaoMigrationHelper {

    /**
     * The helper keeps no state, so one shared instance serves every call.
     */
    private static final DaoMigrationHelper INSTANCE = new DaoMigrationHelper();

    public static DaoMigrationHelper getInstance() {
        return INSTANCE;
    }

    @SafeVarargs
    public final void migrate(Database db, Class<? extends AbstractDao<?, ?>>... daoClasses) {
        List<DaoConfig> configs = new ArrayList<>();
        for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
            configs.add(new DaoConfig(db, daoClass));
        }
        db.beginTransaction();
        try {
            for (DaoConfig config : configs) {
                if (tableExists(db, config.tablename)) {
                    // Clears any _TEMP table left from an earlier run, because RENAME fails when
                    // the target name is taken.
                    db.execSQL("DROP TABLE IF EXISTS \"" + tempName(config) + "\"");
                    db.execSQL("ALTER TABLE \"" + config.tablename + "\" RENAME TO \"" + tempName(config) + "\"");
                }
            }
            for (DaoConfig config : configs) {
                StringBuilder create = new StringBuilder("CREATE TABLE \"").append(config.tablename).append("\" (");
                for (int i = 0; i < config.properties.length; i++) {
                    org.greenrobot.greendao.Property property = config.properties[i];
                    create.append(i > 0 ? "," : "").append('"').append(property.columnName).append("\" ");
                    // Column types follow from the Java type. The key is always INTEGER PRIMARY
                    // KEY AUTOINCREMENT, primitive int, long or boolean get INTEGER NOT NULL
                    // DEFAULT 0, their boxed forms get a nullable INTEGER, and everything else,
                    // Strings included, gets TEXT.
                    if (property.primaryKey) {
                        create.append("INTEGER PRIMARY KEY AUTOINCREMENT");
                    } else if (property.type == int.class || property.type == long.class || property.type == boolean.class) {
                        create.append("INTEGER NOT NULL DEFAULT 0");
                    } else if (property.type == Long.class || property.type == Integer.class || property.type == Boolean.class) {
                        create.append("INTEGER");
                    } else {
                        create.append("TEXT");
                    }
                }
                db.execSQL(create.append(")").toString());
            }
            for (DaoConfig config : configs) {
                // A table that did not exist before the migration has no temp copy and stays
                // empty.
                if (!tableExists(db, tempName(config))) {
                    continue;
                }
                List<String> oldColumns = columns(db, tempName(config));
                List<String> shared = new ArrayList<>();
                // Only names present in both forms are copied, matched exactly. For an old table
                // with _id, ID and NAME and a new form that adds QR_CODE, the statement copies
                // "_id","ID","NAME", which keeps the keys, and QR_CODE starts as NULL. Columns
                // dropped from the DAO are lost.
                for (String column : config.allColumns) {
                    if (oldColumns.contains(column)) {
                        shared.add('"' + column + '"');
                    }
                }
                if (!shared.isEmpty()) {
                    String list = join(shared);
                    db.execSQL("INSERT INTO \"" + config.tablename + "\" (" + list + ") SELECT " + list
                            + " FROM \"" + tempName(config) + "\"");
                }
                db.execSQL("DROP TABLE \"" + tempName(config) + "\"");
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    private static String tempName(DaoConfig config) {
        return config.tablename + "_TEMP";
    }

    private static boolean tableExists(Database db, String table) {
        Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ?", new String[]{table});
        try {
            return cursor.moveToFirst() && cursor.getInt(0) > 0;
        } finally {
            cursor.close();
        }
    }

    private static List<String> columns(Database db, String table) {
        // LIMIT 0 yields the column names without reading any row.
        Cursor cursor = db.rawQuery("SELECT * FROM \"" + table + "\" LIMIT 0", null);
        try {
            return new ArrayList<>(Arrays.asList(cursor.getColumnNames()));
        } finally {
            cursor.close();
        }
    }

    private static String join(List<String> parts) {
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            sb.append(sb.length() > 0 ? "," : "").append(part);
        }
        return sb.toString();
    }
}
