/*
 * Room insert adapter that writes one Event into a prepared statement. createQuery supplies the
 * SQL text, and bind fills its positional parameters 1 to 34 in a fixed order. Nullable fields
 * become SQL NULL, Int values are widened to Long, and the optional Boolean is stored as 1 or 0.
 */
package com.evlaLin.mediation

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement

import com.evlaLin.mediation.sdk.bean.Event

class EventInsertAdapter : EntityInsertAdapter<Event>() {
  /**
   * bind fills parameters 1 through 34, so the statement returned here must list its parameters in
   * exactly that order; moving a column means renumbering every later index.
   */
  override fun createQuery(): String =
      StringDecryptor.decrypt("", "")

  override fun bind(statement: SQLiteStatement, entity: Event) {
    // The first four values are bound without null checks. id is an Int widened to Long.
    statement.bindLong(1, entity.id.toLong())
    statement.bindText(2, entity.eventUuid)
    statement.bindText(3, entity.eventName)
    statement.bindLong(4, entity.eventTime)
    // Each nullable property is read once into a local so the null check and the bind see the same
    // value and the compiler can smart-cast it. The same pattern repeats for parameters 5 to 34.
    val _tmpDuration: Long? = entity.duration
    if (_tmpDuration == null) {
      statement.bindNull(5)
    } else {
      statement.bindLong(5, _tmpDuration)
    }
    val _tmpLevelId: Long? = entity.levelId
    if (_tmpLevelId == null) {
      statement.bindNull(6)
    } else {
      statement.bindLong(6, _tmpLevelId)
    }
    val _tmpLevelTime: Long? = entity.levelTime
    if (_tmpLevelTime == null) {
      statement.bindNull(7)
    } else {
      statement.bindLong(7, _tmpLevelTime)
    }
    // Int values such as levelProgress and fillTime have no Int binder, so they are widened with
    // toLong.
    val _tmpLevelProgress: Int? = entity.levelProgress
    if (_tmpLevelProgress == null) {
      statement.bindNull(8)
    } else {
      statement.bindLong(8, _tmpLevelProgress.toLong())
    }
    val _tmpAdSdk: String? = entity.adSdk
    if (_tmpAdSdk == null) {
      statement.bindNull(9)
    } else {
      statement.bindText(9, _tmpAdSdk)
    }
    val _tmpAdFormat: String? = entity.adFormat
    if (_tmpAdFormat == null) {
      statement.bindNull(10)
    } else {
      statement.bindText(10, _tmpAdFormat)
    }
    val _tmpAdScene: String? = entity.adScene
    if (_tmpAdScene == null) {
      statement.bindNull(11)
    } else {
      statement.bindText(11, _tmpAdScene)
    }
    val _tmpStrategyId: String? = entity.strategyId
    if (_tmpStrategyId == null) {
      statement.bindNull(12)
    } else {
      statement.bindText(12, _tmpStrategyId)
    }
    val _tmpAdUnitId: String? = entity.adUnitId
    if (_tmpAdUnitId == null) {
      statement.bindNull(13)
    } else {
      statement.bindText(13, _tmpAdUnitId)
    }
    val _tmpAdNetwork: String? = entity.adNetwork
    if (_tmpAdNetwork == null) {
      statement.bindNull(14)
    } else {
      statement.bindText(14, _tmpAdNetwork)
    }
    val _tmpFillTime: Int? = entity.fillTime
    if (_tmpFillTime == null) {
      statement.bindNull(15)
    } else {
      statement.bindLong(15, _tmpFillTime.toLong())
    }
    // Money values (adRevenue, productUsd, revenueLocal) keep their fractional part through
    // bindDouble.
    val _tmpAdRevenue: Double? = entity.adRevenue
    if (_tmpAdRevenue == null) {
      statement.bindNull(16)
    } else {
      statement.bindDouble(16, _tmpAdRevenue)
    }
    val _tmpAdAuctionId: String? = entity.adAuctionId
    if (_tmpAdAuctionId == null) {
      statement.bindNull(17)
    } else {
      statement.bindText(17, _tmpAdAuctionId)
    }
    val _tmpOrderId: String? = entity.orderId
    if (_tmpOrderId == null) {
      statement.bindNull(18)
    } else {
      statement.bindText(18, _tmpOrderId)
    }
    val _tmpOrderPId: String? = entity.orderPId
    if (_tmpOrderPId == null) {
      statement.bindNull(19)
    } else {
      statement.bindText(19, _tmpOrderPId)
    }
    val _tmpProductType: String? = entity.productType
    if (_tmpProductType == null) {
      statement.bindNull(20)
    } else {
      statement.bindText(20, _tmpProductType)
    }
    val _tmpProductId: String? = entity.productId
    if (_tmpProductId == null) {
      statement.bindNull(21)
    } else {
      statement.bindText(21, _tmpProductId)
    }
    val _tmpProductName: String? = entity.productName
    if (_tmpProductName == null) {
      statement.bindNull(22)
    } else {
      statement.bindText(22, _tmpProductName)
    }
    val _tmpProductUsd: Double? = entity.productUsd
    if (_tmpProductUsd == null) {
      statement.bindNull(23)
    } else {
      statement.bindDouble(23, _tmpProductUsd)
    }
    val _tmpRevenueLocal: Double? = entity.revenueLocal
    if (_tmpRevenueLocal == null) {
      statement.bindNull(24)
    } else {
      statement.bindDouble(24, _tmpRevenueLocal)
    }
    val _tmpCurrency: String? = entity.currency
    if (_tmpCurrency == null) {
      statement.bindNull(25)
    } else {
      statement.bindText(25, _tmpCurrency)
    }
    // The generic f1 to f5 properties go to consecutive parameters 26 to 30.
    val _tmpExtra1: String? = entity.f1
    if (_tmpExtra1 == null) {
      statement.bindNull(26)
    } else {
      statement.bindText(26, _tmpExtra1)
    }
    val _tmpExtra2: String? = entity.f2
    if (_tmpExtra2 == null) {
      statement.bindNull(27)
    } else {
      statement.bindText(27, _tmpExtra2)
    }
    val _tmpExtra3: String? = entity.f3
    if (_tmpExtra3 == null) {
      statement.bindNull(28)
    } else {
      statement.bindText(28, _tmpExtra3)
    }
    val _tmpExtra4: String? = entity.f4
    if (_tmpExtra4 == null) {
      statement.bindNull(29)
    } else {
      statement.bindText(29, _tmpExtra4)
    }
    val _tmpExtra5: String? = entity.f5
    if (_tmpExtra5 == null) {
      statement.bindNull(30)
    } else {
      statement.bindText(30, _tmpExtra5)
    }
    // A Boolean? maps to three states: true becomes 1, false becomes 0, and null stays NULL rather
    // than defaulting to 0.
    val _tmpIsSuccess: Int? = entity.isSuccess?.let { if (it) 1 else 0 }
    if (_tmpIsSuccess == null) {
      statement.bindNull(31)
    } else {
      statement.bindLong(31, _tmpIsSuccess.toLong())
    }
    val _tmpName: String? = entity.name
    if (_tmpName == null) {
      statement.bindNull(32)
    } else {
      statement.bindText(32, _tmpName)
    }
    // errorCode is already a Long, so it needs no widening, unlike the Int fields.
    val _tmpErrorCode: Long? = entity.errorCode
    if (_tmpErrorCode == null) {
      statement.bindNull(33)
    } else {
      statement.bindLong(33, _tmpErrorCode)
    }
    val _tmpErrorMsg: String? = entity.errorMsg
    if (_tmpErrorMsg == null) {
      statement.bindNull(34)
    } else {
      statement.bindText(34, _tmpErrorMsg)
    }
  }
}
