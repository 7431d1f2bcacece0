/*
 * Room database for the SDK's events, reached through getDatabase. That method builds the database
 * once per process with double-checked locking, on the application context so no Activity is kept
 * alive. It registers two migration objects in that order, and subclasses supply eventDao.
 */
package com.evlaLin.mediation.room

import android.content.Context
import androidx.room.Room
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

        /** The app's one event store, migrated from older schema versions. */
        fun getDatabase(context: Context): EventDatabase = INSTANCE ?: synchronized(this) {
            INSTANCE ?: Room.databaseBuilder(context.applicationContext, EventDatabase::class.java, "wsdk_events.db")
                .addMigrations(migrations, typeConverters)
                .build().also { INSTANCE = it }
        }
    }

    abstract fun eventDao(): EventDao
}
