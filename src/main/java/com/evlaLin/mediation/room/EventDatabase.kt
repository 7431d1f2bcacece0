package com.evlaLin.mediation.room

import androidx.room.RoomDatabase
import com.evlaLin.mediation.EmptyHolderB
import com.evlaLin.mediation.EventDao
import com.evlaLin.mediation.EventDatabaseMigration2To3
import com.evlaLin.mediation.EventMigration1To2

abstract class EventDatabase : RoomDatabase() {
    companion object {
        @Volatile
        @JvmField
        var INSTANCE: EventDatabase? = null

        @JvmField
        val tableInfo = EmptyHolderB()
        @JvmField
        val migrations = EventMigration1To2()
        @JvmField
        val typeConverters = EventDatabaseMigration2To3()
    }

    abstract fun eventDao(): EventDao
}
