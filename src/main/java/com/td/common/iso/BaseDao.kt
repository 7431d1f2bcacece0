/*
 * Maps classes to SQLite tables by reflection: columnsOf collects and caches the annotated fields
 * once per class, valuesOf and read convert between those fields and rows, and every public call
 * gets its database through db.
 */
package com.td.common.iso

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteOpenHelper
import com.td.common.iso.annotation.ColumnInfo
import com.td.common.iso.annotation.Entity
import com.td.common.iso.annotation.PrimaryKey
import java.lang.reflect.Field
import java.util.concurrent.ConcurrentHashMap

/**
 * A small annotation ORM: an @Entity class is a table, its @ColumnInfo fields (of the class and its
 * superclasses) are the columns; each use creates the table if it is missing. The database is opened on
 * first use.
 */
open class BaseDao(private val helper: Lazy<SQLiteOpenHelper>) {
    /**
     * Wraps an already-built helper so both constructors share the lazy path.
     */
    constructor(helper: SQLiteOpenHelper) : this(lazyOf(helper))

    /**
     * Returns the new row id, or -1 if SQLite rejects the row.
     */
    fun insert(bean: Any): Long = db(bean.javaClass).insert(tableOf(bean.javaClass), null, valuesOf(bean))

    fun update(bean: Any, condition: Condition?, columns: Array<String>?): Int {
        val values = valuesOf(bean)
        // columns keeps only the named fields; for example, ["state"] writes just state. A null
        // list writes every column, with null fields as SQL NULL.
        if (columns != null) {
            // The keys are copied to a list first so values can be changed while iterating.
            values.keySet().toList().filterNot { it in columns }.forEach(values::remove)
        }
        // A null condition updates every row.
        return db(bean.javaClass).update(tableOf(bean.javaClass), values, condition?.selection, condition?.args)
    }

    fun <T> select(cls: Class<T>, condition: Condition?, groupBy: String?, having: String?, orderBy: String?): List<T> {
        // use closes the cursor even if building a bean throws.
        db(cls).query(tableOf(cls), null, condition?.selection, condition?.args, groupBy, having, orderBy).use { cursor ->
            val result = ArrayList<T>()
            while (cursor.moveToNext()) {
                result.add(read(cls, cursor))
            }
            return result
        }
    }

    fun delete(cls: Class<*>, condition: Condition?): Int =
        db(cls).delete(tableOf(cls), condition?.selection, condition?.args)

    private fun db(cls: Class<*>) = helper.value.writableDatabase.also { db ->
        val columns = columnsOf(cls).joinToString { (name, field) ->
            name + " " + sqlType(field.type) + if (field.isAnnotationPresent(PrimaryKey::class.java)) " PRIMARY KEY" else ""
        }
        db.execSQL("CREATE TABLE IF NOT EXISTS ${tableOf(cls)} ($columns)")
    }

    private fun <T> read(cls: Class<T>, cursor: Cursor): T {
        // Needs a no-argument constructor, private ones allowed; without one,
        // getDeclaredConstructor throws.
        val bean = cls.getDeclaredConstructor().apply { isAccessible = true }.newInstance()
        for ((name, field) in columnsOf(cls)) {
            val index = cursor.getColumnIndex(name)
            // Missing columns and SQL NULLs leave the field at its constructor value.
            if (index < 0 || cursor.isNull(index)) continue
            field.set(bean, when (field.type) {
                Int::class.javaPrimitiveType, Int::class.javaObjectType -> cursor.getInt(index)
                Long::class.javaPrimitiveType, Long::class.javaObjectType -> cursor.getLong(index)
                Double::class.javaPrimitiveType, Double::class.javaObjectType -> cursor.getDouble(index)
                Float::class.javaPrimitiveType, Float::class.javaObjectType -> cursor.getFloat(index)
                // Booleans are stored as integers; any non-zero value reads as true.
                Boolean::class.javaPrimitiveType, Boolean::class.javaObjectType -> cursor.getInt(index) != 0
                else -> cursor.getString(index)
            })
        }
        return bean
    }

    private fun valuesOf(bean: Any): ContentValues {
        val values = ContentValues()
        for ((name, field) in columnsOf(bean.javaClass)) {
            // Values of any other type are stored as their toString text.
            when (val value = field.get(bean)) {
                null -> values.putNull(name)
                is Int -> values.put(name, value)
                is Long -> values.put(name, value)
                is Double -> values.put(name, value)
                is Float -> values.put(name, value)
                is Boolean -> values.put(name, value)
                else -> values.put(name, value.toString())
            }
        }
        return values
    }

    /**
     * Longs, ints and booleans fall to INTEGER, as does every type that is not String, float or
     * double.
     */
    private fun sqlType(type: Class<*>): String = when (type) {
        String::class.java -> "TEXT"
        Double::class.javaPrimitiveType, Double::class.javaObjectType,
        Float::class.javaPrimitiveType, Float::class.javaObjectType -> "REAL"
        else -> "INTEGER"
    }

    private companion object {
        val columns = ConcurrentHashMap<Class<*>, List<Pair<String, Field>>>()

        fun tableOf(cls: Class<*>): String = cls.getAnnotation(Entity::class.java)?.tableName
            ?: throw IllegalArgumentException("${cls.name} is not an @Entity")

        fun columnsOf(cls: Class<*>): List<Pair<String, Field>> = columns.getOrPut(cls) {
            // Walks the class and each superclass up to Object, subclass fields first; fields
            // without @ColumnInfo are dropped, and the rest are made accessible.
            generateSequence<Class<*>>(cls) { it.superclass }.flatMap { it.declaredFields.asSequence() }
                .mapNotNull { field ->
                    field.getAnnotation(ColumnInfo::class.java)?.let { it.name to field.apply { isAccessible = true } }
                }.toList()
        }
    }
}
