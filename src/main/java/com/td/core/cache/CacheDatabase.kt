/*
 * A single lazily created SQLiteOpenHelper for td_cache.db, version 1, whose create and upgrade
 * hooks do nothing.
 */
package com.td.core.cache

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.td.core.context.AppContext

/**
 * SDK 的缓存数据库（广告位策略与广告缓存），表由 BaseDao 按实体类建立
 */
class CacheDatabase private constructor(context: Context) :
    SQLiteOpenHelper(context, "td_cache.db", null, 1) {

    override fun onCreate(db: SQLiteDatabase) {}

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}

    companion object {
        /**
         * Creating it before TDSDK.init has set AppContext throws IllegalStateException from
         * AppContext.getContext.
         */
        val instance: CacheDatabase by lazy { CacheDatabase(AppContext.getContext()) }
    }
}
