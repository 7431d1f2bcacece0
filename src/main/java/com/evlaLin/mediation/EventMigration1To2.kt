/*
 * Room migration from schema version 1 to 2 that runs four SQL statements.
 */
package com.evlaLin.mediation

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class EventMigration1To2 : Migration(1, 2) {

    /**
     * The statements run in sequence, so a later one can rely on the changes an earlier one made.
     */
    override fun migrate(database: SupportSQLiteDatabase) {
        // Schema changes from version 1 to version 2
        database.execSQL(StringDecryptor.decrypt("", ""))
        database.execSQL(StringDecryptor.decrypt("", ""))
        database.execSQL(StringDecryptor.decrypt("", ""))
        database.execSQL(StringDecryptor.decrypt("", ""))
    }
}
