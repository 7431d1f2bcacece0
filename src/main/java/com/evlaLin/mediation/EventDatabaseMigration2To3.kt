/*
 * Upgrades a Room database from schema version 2 to 3 by running four SQL statements, each
 * produced by StringDecryptor.decrypt, strictly in the order written.
 */
package com.evlaLin.mediation

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * 数据库迁移：版本 2 → 3
 */
class EventDatabaseMigration2To3 : Migration(2, 3) {

    override fun migrate(db: SupportSQLiteDatabase) {
        db.execSQL(StringDecryptor.decrypt("", ""))

        db.execSQL(
            StringDecryptor.decrypt(
                "",
                ""
            )
        )

        db.execSQL(StringDecryptor.decrypt("", ""))
        db.execSQL(StringDecryptor.decrypt("", ""))
    }
}
