/*
 * A concrete Room database that supplies one EventDao, the EventDatabaseOpenDelegate and an
 * invalidation tracker. It declares no auto migrations and no auto-migration specs. The DAO is
 * built on the first eventDao() call and reused afterwards.
 */
package com.evlaLin.mediation.room

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegateMarker
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.sqlite.SQLiteConnection
import com.evlaLin.mediation.EventDao
import com.evlaLin.mediation.EventDatabaseOpenDelegate
import com.evlaLin.mediation.StringDecryptor
import kotlin.reflect.KClass

@Suppress("CLASS_NAME_INCORRECT")
class EventDatabase_Impl : EventDatabase() {
  /**
   * Kotlin's default lazy is synchronized, so concurrent first calls still build only one DAO,
   * bound to this database.
   */
  private val _eventDao: Lazy<EventDao> = lazy {
    EventDao(this)
  }


  /**
   * Clears the single table named by the StringDecryptor call. The false argument tells Room that
   * no foreign keys need handling during the clear.
   */
  public override fun clearAllTables(): Unit = performClear(false, StringDecryptor.decrypt("", ""))

  /**
   * The empty maps mean there are no shadow tables or views, so only the one named table is
   * watched for changes.
   */
  protected override fun createInvalidationTracker(): InvalidationTracker =
      InvalidationTracker(this, mutableMapOf<String, String>(), mutableMapOf<String, Set<String>>(),
      StringDecryptor.decrypt("", ""))

  protected override fun createOpenDelegate(): RoomOpenDelegateMarker {
    val delegate = EventDatabaseOpenDelegate(this)
    return delegate
  }

  public override fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>): List<Migration> {
    val autoMigrations = mutableListOf<Migration>()
    return autoMigrations
  }

  public override fun getRequiredAutoMigrationSpecClasses(): MutableSet<KClass<out AutoMigrationSpec>> {
    val spec = mutableSetOf<KClass<out AutoMigrationSpec>>()
    return spec
  }

  public override fun getRequiredTypeConverterClasses(): MutableMap<KClass<*>, List<KClass<*>>> {
    val typeConverters = mutableMapOf<KClass<*>, List<KClass<*>>>()
    // EventDao is listed with an empty list, meaning it needs no type converters.
    typeConverters[EventDao::class] = emptyList()
    return typeConverters
  }

  public override fun eventDao(): EventDao {
    return _eventDao.value
  }

  companion object {
    /**
     * Exposes the internal tracker setup so the open delegate can start it on a new connection.
     */
    fun initInvalidationTracker(db: EventDatabase_Impl, connection: SQLiteConnection) = db.internalInitInvalidationTracker(connection)
  }
}
