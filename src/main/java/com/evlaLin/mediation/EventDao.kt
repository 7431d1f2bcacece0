/*
 * Reads and writes stored events through a Room database. Each method runs its SQL inside Room's
 * performSuspending: inserts and deletes run as writes in a transaction, and selects and counts
 * run read-only without one. The SQL text and column names come from StringDecryptor on every
 * call. Each statement is prepared on the connection Room supplies and closed in a finally block,
 * so it is released even when binding, a column lookup or a step throws.
 */
package com.evlaLin.mediation

import androidx.room.RoomDatabase
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending

import com.evlaLin.mediation.room.EventDatabase_Impl
import com.evlaLin.mediation.sdk.bean.Event

class EventDao(impl: EventDatabase_Impl) {
    /**
     * This is the generated implementation, typed as RoomDatabase. Every performSuspending call in
     * this class runs against it.
     */
    val database: RoomDatabase = impl
    /**
     * The adapter holds the insert logic. insertEvent passes it the transaction's connection and
     * the event.
     */
    val insertAdapter = EventInsertAdapter()

    /**
     * Passes the insert to the adapter inside a write transaction, so a failure rolls the insert
     * back.
     */
    suspend fun insertEvent(event: Event) {
        performSuspending(database, false, true) { connection ->
            insertAdapter.insert(connection, event)
        }
    }

    /**
     * Returns every row the query yields for the bound integer, one Event per row. The list is
     * empty when nothing matches.
     */
    suspend fun selectEventById(eventIds: Int): List<Event> {
        // The code binds only one parameter to this query, at index 1.
        val sql = StringDecryptor.decrypt("",
                "")
        return performSuspending(database, true, false) { connection ->
            val statement = connection.prepare(sql)
            try {
                // The Int is widened to Long because the statement binds integers only as Long.
                statement.bindLong(1, eventIds.toLong())
                // All 34 column indexes are looked up by name once, before any row is stepped. A
                // missing column throws at once, before the list is built.
                val columnIndex0 = getColumnIndexOrThrow(statement, StringDecryptor.decrypt("", ""))
                val columnIndex1 = getColumnIndexOrThrow(statement, StringDecryptor.decrypt("", ""))
                val columnIndex2 = getColumnIndexOrThrow(statement, StringDecryptor.decrypt("", ""))
                val columnIndex3 = getColumnIndexOrThrow(statement, StringDecryptor.decrypt("", ""))
                val columnIndex4 = getColumnIndexOrThrow(statement, StringDecryptor.decrypt("", ""))
                val columnIndex5 = getColumnIndexOrThrow(statement, StringDecryptor.decrypt("", ""))
                val columnIndex6 = getColumnIndexOrThrow(statement, StringDecryptor.decrypt("", ""))
                val columnIndex7 = getColumnIndexOrThrow(statement, StringDecryptor.decrypt("", ""))
                val columnIndex8 = getColumnIndexOrThrow(statement, StringDecryptor.decrypt("", ""))
                val columnIndex9 = getColumnIndexOrThrow(statement, StringDecryptor.decrypt("", ""))
                val columnIndex10 = getColumnIndexOrThrow(statement, StringDecryptor.decrypt("", ""))
                val columnIndex11 = getColumnIndexOrThrow(statement, StringDecryptor.decrypt("", ""))
                val columnIndex12 = getColumnIndexOrThrow(statement, StringDecryptor.decrypt("", ""))
                val columnIndex13 = getColumnIndexOrThrow(statement, StringDecryptor.decrypt("", ""))
                val columnIndex14 = getColumnIndexOrThrow(statement, StringDecryptor.decrypt("", ""))
                val columnIndex15 = getColumnIndexOrThrow(statement, StringDecryptor.decrypt("", ""))
                val columnIndex16 = getColumnIndexOrThrow(statement, StringDecryptor.decrypt("", ""))
                val columnIndex17 = getColumnIndexOrThrow(statement, StringDecryptor.decrypt("", ""))
                val columnIndex18 = getColumnIndexOrThrow(statement, StringDecryptor.decrypt("", ""))
                val columnIndex19 = getColumnIndexOrThrow(statement, StringDecryptor.decrypt("", ""))
                val columnIndex20 = getColumnIndexOrThrow(statement, StringDecryptor.decrypt("", ""))
                val columnIndex21 = getColumnIndexOrThrow(statement, StringDecryptor.decrypt("", ""))
                val columnIndex22 = getColumnIndexOrThrow(statement, StringDecryptor.decrypt("", ""))
                val columnIndex23 = getColumnIndexOrThrow(statement, StringDecryptor.decrypt("", ""))
                val columnIndex24 = getColumnIndexOrThrow(statement, StringDecryptor.decrypt("", ""))
                val columnIndex25 = getColumnIndexOrThrow(statement, StringDecryptor.decrypt("", ""))
                val columnIndex26 = getColumnIndexOrThrow(statement, StringDecryptor.decrypt("", ""))
                val columnIndex27 = getColumnIndexOrThrow(statement, StringDecryptor.decrypt("", ""))
                val columnIndex28 = getColumnIndexOrThrow(statement, StringDecryptor.decrypt("", ""))
                val columnIndex29 = getColumnIndexOrThrow(statement, StringDecryptor.decrypt("", ""))
                val columnIndex30 = getColumnIndexOrThrow(statement, StringDecryptor.decrypt("", ""))
                val columnIndex31 = getColumnIndexOrThrow(statement, StringDecryptor.decrypt("", ""))
                val columnIndex32 = getColumnIndexOrThrow(statement, StringDecryptor.decrypt("", ""))
                val columnIndex33 = getColumnIndexOrThrow(statement, StringDecryptor.decrypt("", ""))
                // The list gets one element for each step that returns true.
                val events = ArrayList<Event>()
                // step() moves to the next row and returns false after the last one, which ends
                // the loop.
                while (statement.step()) {
                    // Columns 0 to 3 are read without a null check, so they are treated as always
                    // present. Every later column is checked with isNull first and becomes null
                    // when empty.
                    val value0 = statement.getLong(columnIndex0)
                    val value1 = statement.getText(columnIndex1)
                    val value2 = statement.getText(columnIndex2)
                    val value3 = statement.getLong(columnIndex3)
                    val value4: Long? = if (statement.isNull(columnIndex4)) null else statement.getLong(columnIndex4)
                    val value5: Long? = if (statement.isNull(columnIndex5)) null else statement.getLong(columnIndex5)
                    val value6: Long? = if (statement.isNull(columnIndex6)) null else statement.getLong(columnIndex6)
                    // The Long is narrowed with toInt, which keeps only the low 32 bits. For
                    // example, 4294967297 becomes 1. The same holds for columns 14 and 30.
                    val value7: Int? = if (statement.isNull(columnIndex7)) null else statement.getLong(columnIndex7).toInt()
                    val value8: String? = if (statement.isNull(columnIndex8)) null else statement.getText(columnIndex8)
                    val value9: String? = if (statement.isNull(columnIndex9)) null else statement.getText(columnIndex9)
                    val value10: String? = if (statement.isNull(columnIndex10)) null else statement.getText(columnIndex10)
                    val value11: String? = if (statement.isNull(columnIndex11)) null else statement.getText(columnIndex11)
                    val value12: String? = if (statement.isNull(columnIndex12)) null else statement.getText(columnIndex12)
                    val value13: String? = if (statement.isNull(columnIndex13)) null else statement.getText(columnIndex13)
                    val value14: Int? = if (statement.isNull(columnIndex14)) null else statement.getLong(columnIndex14).toInt()
                    val value15: Double? = if (statement.isNull(columnIndex15)) null else statement.getDouble(columnIndex15)
                    val value16: String? = if (statement.isNull(columnIndex16)) null else statement.getText(columnIndex16)
                    val value17: String? = if (statement.isNull(columnIndex17)) null else statement.getText(columnIndex17)
                    val value18: String? = if (statement.isNull(columnIndex18)) null else statement.getText(columnIndex18)
                    val value19: String? = if (statement.isNull(columnIndex19)) null else statement.getText(columnIndex19)
                    val value20: String? = if (statement.isNull(columnIndex20)) null else statement.getText(columnIndex20)
                    val value21: String? = if (statement.isNull(columnIndex21)) null else statement.getText(columnIndex21)
                    val value22: Double? = if (statement.isNull(columnIndex22)) null else statement.getDouble(columnIndex22)
                    val value23: Double? = if (statement.isNull(columnIndex23)) null else statement.getDouble(columnIndex23)
                    val value24: String? = if (statement.isNull(columnIndex24)) null else statement.getText(columnIndex24)
                    val value25: String? = if (statement.isNull(columnIndex25)) null else statement.getText(columnIndex25)
                    val value26: String? = if (statement.isNull(columnIndex26)) null else statement.getText(columnIndex26)
                    val value27: String? = if (statement.isNull(columnIndex27)) null else statement.getText(columnIndex27)
                    val value28: String? = if (statement.isNull(columnIndex28)) null else statement.getText(columnIndex28)
                    val value29: String? = if (statement.isNull(columnIndex29)) null else statement.getText(columnIndex29)
                    // This integer is not passed on as it is. It is turned into the flag below.
                    val value30: Int? = if (statement.isNull(columnIndex30)) null else statement.getLong(columnIndex30).toInt()
                    // Stored as an integer; any non-zero value means true.
                    val flag: Boolean? = value30?.let { it != 0 }
                    val value31: String? = if (statement.isNull(columnIndex31)) null else statement.getText(columnIndex31)
                    val value32: Long? = if (statement.isNull(columnIndex32)) null else statement.getLong(columnIndex32)
                    val value33: String? = if (statement.isNull(columnIndex33)) null else statement.getText(columnIndex33)
                    // The arguments are positional, so their order must match the Event
                    // constructor exactly. Value k comes from column index k, except position 30,
                    // which takes the Boolean flag instead of the raw integer.
                    events.add(Event(value0, value1, value2, value3, value4, value5, value6, value7, value8, value9,
                            value10, value11, value12, value13, value14, value15, value16, value17, value18, value19,
                            value20, value21, value22, value23, value24, value25, value26, value27, value28, value29,
                            flag, value31, value32, value33))
                }
                // The list is the block's result, which performSuspending returns to the caller.
                events
            } finally {
                statement.close()
            }
        }
    }

    /**
     * Returns the number from the first column of the first row. When the query yields no row, the
     * result is 0.
     */
    suspend fun countEvents(): Int {
        val sql = StringDecryptor.decrypt("", "")
        return performSuspending(database, true, false) { connection ->
            val statement = connection.prepare(sql)
            try {
                // toInt keeps the low 32 bits, so a count above Int.MAX_VALUE would wrap.
                if (statement.step()) statement.getLong(0).toInt() else 0
            } finally {
                statement.close()
            }
        }
    }

    /**
     * Deletes in one statement, with one bound placeholder for each id in the list.
     */
    suspend fun deleteEvents(eventIds: ArrayList<Long>) {
        val builder = StringBuilder()
        // The SQL is built outside the transaction, from a decrypted prefix, the placeholders and
        // a decrypted suffix.
        builder.append(StringDecryptor.decrypt("", ""))
        // appendPlaceholders writes one question mark per id, separated by commas. For example,
        // three ids add "?,?,?" and an empty list adds nothing and binds nothing.
        appendPlaceholders(builder, eventIds.size)
        val sql = builder.append(StringDecryptor.decrypt("", "")).toString()
        // Runs as a write inside a transaction, so an exception while binding or stepping rolls
        // the delete back.
        performSuspending(database, false, true) { connection ->
            val statement = connection.prepare(sql)
            try {
                // Bind each id to its placeholder, in list order.
                var index = 1
                for (id in eventIds) {
                    statement.bindLong(index, id)
                    index++
                }
                // One step runs the whole statement. Its Boolean result is ignored because a
                // delete yields no rows.
                statement.step()
            } finally {
                statement.close()
            }
        }
    }
}
