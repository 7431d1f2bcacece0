package com.td.core.cache.dao

import com.td.common.iso.Condition

// The condition classes of StrategyDao's @Parameter(columnName = "unit_id") parameters.

class StrategyQueryConditionByUnitId(unitId: String) : Condition("unit_id = ?", unitId)

class StrategyUpdateConditionByUnitId(unitId: String) : Condition("unit_id = ?", unitId)
