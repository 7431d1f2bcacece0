/*
 * Gives Room what it needs to create, wipe and check a version-3 schema for EventDatabase_Impl.
 * The superclass receives version 3 plus two decrypted strings in its identity-hash and
 * legacy-identity-hash slots, which Room compares with the hash stored in the database file. Room
 * calls createAllTables on a fresh database and dropAllTables when it rebuilds one destructively.
 * It calls onPreMigrate before migrations, onOpen on every open, and onValidateSchema to confirm
 * that the one table described there matches what SQLite reports. Every name, type and statement
 * comes from StringDecryptor.decrypt at call time, and the held database reference is used only in
 * onOpen.
 */
package com.evlaLin.mediation

import androidx.room.RoomOpenDelegate
import androidx.room.util.dropFtsSyncTriggers
import androidx.room.util.TableInfo
import androidx.sqlite.execSQL
import androidx.sqlite.SQLiteConnection
import com.evlaLin.mediation.room.EventDatabase_Impl

/**
 * EventDatabase_Impl 的 Room 打开委托：建表、删表与表结构校验（版本 3）。
 */
class EventDatabaseOpenDelegate(
    val database: EventDatabase_Impl,
) : RoomOpenDelegate(3, StringDecryptor.decrypt("", ""), StringDecryptor.decrypt("", "")) {
    /**
     * Runs three statements one after another on the same connection; if one throws, execSQL
     * propagates the error and the later statements never run, so their order matters whenever one
     * depends on an earlier one.
     */
    override fun createAllTables(connection: SQLiteConnection) {
        connection.execSQL(StringDecryptor.decrypt(
                "",
                ""
            )
        )
        connection.execSQL(StringDecryptor.decrypt(
                "",
                ""
            )
        )
        connection.execSQL(StringDecryptor.decrypt(
                "",
                ""
            )
        )
    }

    /**
     * Runs one decrypted statement, while createAllTables runs three; Room follows this with
     * createAllTables during destructive rebuilds, so the two must be kept in step whenever a
     * table is added or renamed.
     */
    override fun dropAllTables(connection: SQLiteConnection) {
        connection.execSQL(StringDecryptor.decrypt("", "")
        )
    }

    /**
     * No extra work after a fresh database is created; its contents come only from
     * createAllTables.
     */
    override fun onCreate(connection: SQLiteConnection) {}

    /**
     * Runs on every open, after any creation or migration, and passes both this delegate's
     * database and the live connection to EventDatabase_Impl.initInvalidationTracker.
     */
    override fun onOpen(connection: SQLiteConnection) {
        EventDatabase_Impl.initInvalidationTracker(database, connection)
    }

    /**
     * Room calls this before it runs any migration; dropFtsSyncTriggers removes Room's FTS
     * content-sync triggers from the existing schema, so migration statements operate on the
     * tables without them.
     */
    override fun onPreMigrate(connection: SQLiteConnection) {
        dropFtsSyncTriggers(connection)
    }

    /**
     * No follow-up work after migrations; onValidateSchema is the only check that runs on the
     * migrated schema.
     */
    override fun onPostMigrate(connection: SQLiteConnection) {}

    /**
     * Builds the expected TableInfo by hand and compares it with what SQLite reports for the live
     * table; Room treats a false result as a schema mismatch and raises an error that carries the
     * returned message.
     */
    override fun onValidateSchema(connection: SQLiteConnection): ValidationResult {
        // Keyed by column name, so two entries whose decrypted keys collide collapse into one and
        // leave the expected table with fewer columns than are listed here. Each Column takes a
        // name, a declared type, notNull, a primary-key position (0 means not in the key), a
        // default value and an origin.
        val _columns: MutableMap<String, TableInfo.Column> = mutableMapOf()
        // The only column with primary-key position 1, so the expected primary key is this single
        // column, and it is also NOT NULL. For example, if the live key spanned two columns, the
        // read side would hold positions 1 and 2 and equality would fail.
        _columns.put(
            StringDecryptor.decrypt("", ""),
            TableInfo.Column(
                StringDecryptor.decrypt("", ""),
                StringDecryptor.decrypt("", ""),
                true,
                1,
                null,
                TableInfo.CREATED_FROM_ENTITY
            )
        )
        // This column and the next two are NOT NULL but outside the key (position 0); counting the
        // key column, four of the thirty-five columns are declared NOT NULL.
        _columns.put(
            StringDecryptor.decrypt("", ""),
            TableInfo.Column(
                StringDecryptor.decrypt("", ""),
                StringDecryptor.decrypt("", ""),
                true,
                0,
                null,
                TableInfo.CREATED_FROM_ENTITY
            )
        )
        _columns.put(
            StringDecryptor.decrypt("", ""),
            TableInfo.Column(
                StringDecryptor.decrypt("", ""),
                StringDecryptor.decrypt("", ""),
                true,
                0,
                null,
                TableInfo.CREATED_FROM_ENTITY
            )
        )
        _columns.put(
            StringDecryptor.decrypt("", ""),
            TableInfo.Column(
                StringDecryptor.decrypt("", ""),
                StringDecryptor.decrypt("", ""),
                true,
                0,
                null,
                TableInfo.CREATED_FROM_ENTITY
            )
        )
        // Every remaining column from here to the end is nullable, outside the key and has no
        // default. With a null default on the expected side, the live column's default is not
        // checked against it.
        _columns.put(
            StringDecryptor.decrypt("", ""),
            TableInfo.Column(
                StringDecryptor.decrypt("", ""),
                StringDecryptor.decrypt("", ""),
                false,
                0,
                null,
                TableInfo.CREATED_FROM_ENTITY
            )
        )
        _columns.put(
            StringDecryptor.decrypt("", ""),
            TableInfo.Column(
                StringDecryptor.decrypt("", ""),
                StringDecryptor.decrypt("", ""),
                false,
                0,
                null,
                TableInfo.CREATED_FROM_ENTITY
            )
        )
        _columns.put(
            StringDecryptor.decrypt("", ""),
            TableInfo.Column(
                StringDecryptor.decrypt("", ""),
                StringDecryptor.decrypt("", ""),
                false,
                0,
                null,
                TableInfo.CREATED_FROM_ENTITY
            )
        )
        _columns.put(
            StringDecryptor.decrypt("", ""),
            TableInfo.Column(
                StringDecryptor.decrypt("", ""),
                StringDecryptor.decrypt("", ""),
                false,
                0,
                null,
                TableInfo.CREATED_FROM_ENTITY
            )
        )
        _columns.put(
            StringDecryptor.decrypt("", ""),
            TableInfo.Column(
                StringDecryptor.decrypt("", ""),
                StringDecryptor.decrypt("", ""),
                false,
                0,
                null,
                TableInfo.CREATED_FROM_ENTITY
            )
        )
        _columns.put(
            StringDecryptor.decrypt("", ""),
            TableInfo.Column(
                StringDecryptor.decrypt("", ""),
                StringDecryptor.decrypt("", ""),
                false,
                0,
                null,
                TableInfo.CREATED_FROM_ENTITY
            )
        )
        _columns.put(
            StringDecryptor.decrypt("", ""),
            TableInfo.Column(
                StringDecryptor.decrypt("", ""),
                StringDecryptor.decrypt("", ""),
                false,
                0,
                null,
                TableInfo.CREATED_FROM_ENTITY
            )
        )
        _columns.put(
            StringDecryptor.decrypt("", ""),
            TableInfo.Column(
                StringDecryptor.decrypt("", ""),
                StringDecryptor.decrypt("", ""),
                false,
                0,
                null,
                TableInfo.CREATED_FROM_ENTITY
            )
        )
        _columns.put(
            StringDecryptor.decrypt("", ""),
            TableInfo.Column(
                StringDecryptor.decrypt("", ""),
                StringDecryptor.decrypt("", ""),
                false,
                0,
                null,
                TableInfo.CREATED_FROM_ENTITY
            )
        )
        _columns.put(
            StringDecryptor.decrypt("", ""),
            TableInfo.Column(
                StringDecryptor.decrypt("", ""),
                StringDecryptor.decrypt("", ""),
                false,
                0,
                null,
                TableInfo.CREATED_FROM_ENTITY
            )
        )
        _columns.put(
            StringDecryptor.decrypt("", ""),
            TableInfo.Column(
                StringDecryptor.decrypt("", ""),
                StringDecryptor.decrypt("", ""),
                false,
                0,
                null,
                TableInfo.CREATED_FROM_ENTITY
            )
        )
        _columns.put(
            StringDecryptor.decrypt("", ""),
            TableInfo.Column(
                StringDecryptor.decrypt("", ""),
                StringDecryptor.decrypt("", ""),
                false,
                0,
                null,
                TableInfo.CREATED_FROM_ENTITY
            )
        )
        _columns.put(
            StringDecryptor.decrypt("", ""),
            TableInfo.Column(
                StringDecryptor.decrypt("", ""),
                StringDecryptor.decrypt("", ""),
                false,
                0,
                null,
                TableInfo.CREATED_FROM_ENTITY
            )
        )
        _columns.put(
            StringDecryptor.decrypt("", ""),
            TableInfo.Column(
                StringDecryptor.decrypt("", ""),
                StringDecryptor.decrypt("", ""),
                false,
                0,
                null,
                TableInfo.CREATED_FROM_ENTITY
            )
        )
        _columns.put(
            StringDecryptor.decrypt("", ""),
            TableInfo.Column(
                StringDecryptor.decrypt("", ""),
                StringDecryptor.decrypt("", ""),
                false,
                0,
                null,
                TableInfo.CREATED_FROM_ENTITY
            )
        )
        _columns.put(
            StringDecryptor.decrypt("", ""),
            TableInfo.Column(
                StringDecryptor.decrypt("", ""),
                StringDecryptor.decrypt("", ""),
                false,
                0,
                null,
                TableInfo.CREATED_FROM_ENTITY
            )
        )
        _columns.put(
            StringDecryptor.decrypt("", ""),
            TableInfo.Column(
                StringDecryptor.decrypt("", ""),
                StringDecryptor.decrypt("", ""),
                false,
                0,
                null,
                TableInfo.CREATED_FROM_ENTITY
            )
        )
        _columns.put(
            StringDecryptor.decrypt("", ""),
            TableInfo.Column(
                StringDecryptor.decrypt("", ""),
                StringDecryptor.decrypt("", ""),
                false,
                0,
                null,
                TableInfo.CREATED_FROM_ENTITY
            )
        )
        _columns.put(
            StringDecryptor.decrypt("", ""),
            TableInfo.Column(
                StringDecryptor.decrypt("", ""),
                StringDecryptor.decrypt("", ""),
                false,
                0,
                null,
                TableInfo.CREATED_FROM_ENTITY
            )
        )
        _columns.put(
            StringDecryptor.decrypt("", ""),
            TableInfo.Column(
                StringDecryptor.decrypt("", ""),
                StringDecryptor.decrypt("", ""),
                false,
                0,
                null,
                TableInfo.CREATED_FROM_ENTITY
            )
        )
        _columns.put(
            StringDecryptor.decrypt("", ""),
            TableInfo.Column(
                StringDecryptor.decrypt("", ""),
                StringDecryptor.decrypt("", ""),
                false,
                0,
                null,
                TableInfo.CREATED_FROM_ENTITY
            )
        )
        _columns.put(
            StringDecryptor.decrypt("", ""),
            TableInfo.Column(
                StringDecryptor.decrypt("", ""),
                StringDecryptor.decrypt("", ""),
                false,
                0,
                null,
                TableInfo.CREATED_FROM_ENTITY
            )
        )
        _columns.put(
            StringDecryptor.decrypt("", ""),
            TableInfo.Column(
                StringDecryptor.decrypt("", ""),
                StringDecryptor.decrypt("", ""),
                false,
                0,
                null,
                TableInfo.CREATED_FROM_ENTITY
            )
        )
        _columns.put(
            StringDecryptor.decrypt("", ""),
            TableInfo.Column(
                StringDecryptor.decrypt("", ""),
                StringDecryptor.decrypt("", ""),
                false,
                0,
                null,
                TableInfo.CREATED_FROM_ENTITY
            )
        )
        _columns.put(
            StringDecryptor.decrypt("", ""),
            TableInfo.Column(
                StringDecryptor.decrypt("", ""),
                StringDecryptor.decrypt("", ""),
                false,
                0,
                null,
                TableInfo.CREATED_FROM_ENTITY
            )
        )
        _columns.put(
            StringDecryptor.decrypt("", ""),
            TableInfo.Column(
                StringDecryptor.decrypt("", ""),
                StringDecryptor.decrypt("", ""),
                false,
                0,
                null,
                TableInfo.CREATED_FROM_ENTITY
            )
        )
        _columns.put(
            StringDecryptor.decrypt("", ""),
            TableInfo.Column(
                StringDecryptor.decrypt("", ""),
                StringDecryptor.decrypt("", ""),
                false,
                0,
                null,
                TableInfo.CREATED_FROM_ENTITY
            )
        )
        _columns.put(
            StringDecryptor.decrypt("", ""),
            TableInfo.Column(
                StringDecryptor.decrypt("", ""),
                StringDecryptor.decrypt("", ""),
                false,
                0,
                null,
                TableInfo.CREATED_FROM_ENTITY
            )
        )
        _columns.put(
            StringDecryptor.decrypt("", ""),
            TableInfo.Column(
                StringDecryptor.decrypt("", ""),
                StringDecryptor.decrypt("", ""),
                false,
                0,
                null,
                TableInfo.CREATED_FROM_ENTITY
            )
        )
        _columns.put(
            StringDecryptor.decrypt("", ""),
            TableInfo.Column(
                StringDecryptor.decrypt("", ""),
                StringDecryptor.decrypt("", ""),
                false,
                0,
                null,
                TableInfo.CREATED_FROM_ENTITY
            )
        )
        // Last of the thirty-five puts; the map holds that many entries only if no two decrypted
        // names collided.
        _columns.put(
            StringDecryptor.decrypt("", ""),
            TableInfo.Column(
                StringDecryptor.decrypt("", ""),
                StringDecryptor.decrypt("", ""),
                false,
                0,
                null,
                TableInfo.CREATED_FROM_ENTITY
            )
        )
        // Left empty, so the expected table declares no foreign keys, and a live table that has
        // any will fail the comparison.
        val _foreignKeys: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        // Also empty: the expected table declares no indices, so an index on the live table can
        // make the comparison fail.
        val _indices: MutableSet<TableInfo.Index> = mutableSetOf()
        // This table name and the one passed to TableInfo.read below are decrypted separately;
        // both must produce the same name, because TableInfo equality compares names as well as
        // columns.
        val _info: TableInfo = TableInfo(
            StringDecryptor.decrypt("", ""),
            _columns, _foreignKeys, _indices
        )
        val _existing: TableInfo = TableInfo.read(
            connection,
            StringDecryptor.decrypt("", "")
        )
        // Any difference in the table name, the set of columns, a column's nullability, key
        // position or type affinity, or the foreign keys or indices ends up here.
        if (!_info.equals(_existing)) {
            // The message places two decrypted fragments around the expected and the found
            // TableInfo, whose toString lists columns, keys and indices so the mismatched column
            // can be found by comparing the two.
            return ValidationResult(
                false,
                StringDecryptor.decrypt("", "") +
                        _info + StringDecryptor.decrypt("", "") +
                        _existing
            )
        }
        // A null message with true signals a matching schema, and Room goes on using the database.
        return ValidationResult(true, null)
    }
}
