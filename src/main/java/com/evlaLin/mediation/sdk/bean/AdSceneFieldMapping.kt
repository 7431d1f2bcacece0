package com.evlaLin.mediation.sdk.bean

// =============================================================================
// AdStrategyItem 扩展函数：场景字段映射提取
// =============================================================================

/**
 * 获取场景的所有字段
 */
fun AdStrategyItem.getSceneFields(): List<AdSceneFieldMapping.FieldInfo> {
    return AdSceneFieldMapping.getFieldsBySceneKey(scene_key ?: "")
}

/**
 * 获取场景的必填字段
 */
fun AdStrategyItem.getRequiredFields(): List<String> {
    return AdSceneFieldMapping.getRequiredFields(scene_key ?: "")
}

/**
 * 获取场景的可选字段
 */
fun AdStrategyItem.getOptionalFields(): List<String> {
    return AdSceneFieldMapping.getOptionalFields(scene_key ?: "")
}

/**
 * 判断字段是否必填
 */
fun AdStrategyItem.isFieldRequired(fieldKey: String): Boolean {
    return AdSceneFieldMapping.isFieldRequired(scene_key ?: "", fieldKey)
}
