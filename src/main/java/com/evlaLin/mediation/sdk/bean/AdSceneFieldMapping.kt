/*
 * Maps the scene keys of ad strategy items to a fixed catalogue of twelve numbered scenes, and
 * gives each scene a list of field keys flagged required or optional. Every key-based query first
 * turns the key into a scene id by scanning the scene table, then reads that id's field list. A
 * key that matches no scene therefore yields an empty list or false rather than an error. The
 * extension functions on AdStrategyItem only pass the item's scene_key into these queries. Both
 * tables are built once, when the object is first accessed, from values returned by
 * StringDecryptor.
 */
package com.evlaLin.mediation.sdk.bean

import com.evlaLin.mediation.StringBuilderCharUtils
import com.evlaLin.mediation.StringDecryptor

// =============================================================================
// AdStrategyItem 扩展函数：场景字段映射提取
// =============================================================================

/**
 * 获取场景的所有字段
 */
fun AdStrategyItem.getSceneFields(): List<AdSceneFieldMapping.FieldInfo> {
    // A null scene_key is replaced by an empty key so the lookup still runs and returns an empty
    // list when nothing matches; the three wrappers below handle null the same way.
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
    // Returns false both for an optional field and for a field the scene does not list.
    return AdSceneFieldMapping.isFieldRequired(scene_key ?: "", fieldKey)
}

object AdSceneFieldMapping {
    /**
     * Each SceneInfo holds the same id it is keyed under in the scene table, so getSceneIdByKey
     * can read the id straight from the value it finds.
     */
    data class SceneInfo(val id: Int, val sceneKey: String, val sceneName: String) {
        /**
         * Builds the text from decrypted separator pieces placed around id and sceneKey, then
         * passes the builder, sceneName and a closing ')' to
         * StringBuilderCharUtils.appendStringAndChar to produce the final string.
         */
        override fun toString(): String = StringBuilderCharUtils.appendStringAndChar(
            StringBuilder().append(StringDecryptor.decrypt("", "")).append(
                id
            ).append(StringDecryptor.decrypt("", "")).append(sceneKey)
                .append(StringDecryptor.decrypt("", "")), sceneName, ')'
        )
    }

    data class FieldInfo(val fieldKey: String, val isRequired: Boolean) {
        /**
         * Joins decrypted separators with fieldKey and the required flag, ending in ')'.
         */
        override fun toString(): String =
            StringDecryptor.decrypt("", "") + fieldKey + StringDecryptor.decrypt(
                "", ""
            ) + isRequired + ")"
    }

    // 使用场景ID作为键
    private val sceneDefinitions = mapOf(
        1 to SceneInfo(1, StringDecryptor.decrypt("", ""), StringDecryptor.decrypt("", "")),
        2 to SceneInfo(2, StringDecryptor.decrypt("", ""), StringDecryptor.decrypt("", "")),
        3 to SceneInfo(3, StringDecryptor.decrypt("", ""), StringDecryptor.decrypt("", "")),
        4 to SceneInfo(4, StringDecryptor.decrypt("", ""), StringDecryptor.decrypt("", "")),
        5 to SceneInfo(5, StringDecryptor.decrypt("", ""), StringDecryptor.decrypt("", "")),
        6 to SceneInfo(6, StringDecryptor.decrypt("", ""), StringDecryptor.decrypt("", "")),
        7 to SceneInfo(7, StringDecryptor.decrypt("", ""), StringDecryptor.decrypt("", "")),
        8 to SceneInfo(8, StringDecryptor.decrypt("", ""), StringDecryptor.decrypt("", "")),
        9 to SceneInfo(9, StringDecryptor.decrypt("", ""), StringDecryptor.decrypt("", "")),
        10 to SceneInfo(10, StringDecryptor.decrypt("", ""), StringDecryptor.decrypt("", "")),
        11 to SceneInfo(11, StringDecryptor.decrypt("", ""), StringDecryptor.decrypt("", "")),
        12 to SceneInfo(12, StringDecryptor.decrypt("", ""), StringDecryptor.decrypt("", ""))
    )

    // 通过场景ID获取场景信息
    fun getSceneInfoById(sceneId: Int): SceneInfo? {
        // Direct map lookup; any id outside 1 to 12 returns null.
        return sceneDefinitions[sceneId]
    }

    // 通过场景Key获取场景信息
    fun getSceneInfoByKey(sceneKey: String): SceneInfo? {
        // Scans the twelve scenes in insertion order. If several scenes share a key, the one with
        // the lowest id is returned; no match gives null.
        return sceneDefinitions.values.find { it.sceneKey == sceneKey }
    }

    // 通过场景Key获取场景ID
    fun getSceneIdByKey(sceneKey: String): Int? {
        // Uses the same scan as getSceneInfoByKey, so every key-based field query costs one pass
        // over the scene table plus one map lookup.
        return sceneDefinitions.values.find { it.sceneKey == sceneKey }?.id
    }

    // 通过场景ID获取场景Key
    fun getSceneKeyById(sceneId: Int): String? {
        // Returns null when the id is not in the table.
        return sceneDefinitions[sceneId]?.sceneKey
    }

    // 使用场景ID作为键
    private val sceneFields = mapOf(
        1 to listOf(
            FieldInfo(StringDecryptor.decrypt("", ""), true),
            FieldInfo(StringDecryptor.decrypt("", ""), true),
            FieldInfo(StringDecryptor.decrypt("", ""), true),
            FieldInfo(StringDecryptor.decrypt("", ""), true),
            FieldInfo(StringDecryptor.decrypt("", ""), true),
            FieldInfo(StringDecryptor.decrypt("", ""), true),
            FieldInfo(StringDecryptor.decrypt("", ""), false),
            FieldInfo(StringDecryptor.decrypt("", ""), false),
            FieldInfo(StringDecryptor.decrypt("", ""), false),
            FieldInfo(StringDecryptor.decrypt("", ""), false),
            FieldInfo(StringDecryptor.decrypt("", ""), false),
            FieldInfo(StringDecryptor.decrypt("", ""), false),
            FieldInfo(StringDecryptor.decrypt("", ""), false)
        ),
        2 to listOf(
            FieldInfo(StringDecryptor.decrypt("", ""), true),
            FieldInfo(StringDecryptor.decrypt("", ""), true),
            FieldInfo(StringDecryptor.decrypt("", ""), true),
            FieldInfo(StringDecryptor.decrypt("", ""), true),
            FieldInfo(StringDecryptor.decrypt("", ""), true),
            FieldInfo(StringDecryptor.decrypt("", ""), true),
            FieldInfo(StringDecryptor.decrypt("", ""), true)
        ),
        3 to listOf(
            FieldInfo(StringDecryptor.decrypt("", ""), true),
            FieldInfo(StringDecryptor.decrypt("", ""), true),
            FieldInfo(StringDecryptor.decrypt("", ""), true),
            FieldInfo(StringDecryptor.decrypt("", ""), true),
            FieldInfo(StringDecryptor.decrypt("", ""), true),
            FieldInfo(StringDecryptor.decrypt("", ""), true),
            FieldInfo(StringDecryptor.decrypt("", ""), true)
        ),
        4 to listOf(
            FieldInfo(StringDecryptor.decrypt("", ""), true),
            FieldInfo(StringDecryptor.decrypt("", ""), true),
            FieldInfo(StringDecryptor.decrypt("", ""), true),
            FieldInfo(StringDecryptor.decrypt("", ""), true),
            FieldInfo(StringDecryptor.decrypt("", ""), true),
            FieldInfo(StringDecryptor.decrypt("", ""), true),
            FieldInfo(StringDecryptor.decrypt("", ""), true)
        ),
        5 to listOf(
            FieldInfo(StringDecryptor.decrypt("", ""), true),
            FieldInfo(StringDecryptor.decrypt("", ""), true),
            FieldInfo(StringDecryptor.decrypt("", ""), true),
            FieldInfo(StringDecryptor.decrypt("", ""), true),
            FieldInfo(StringDecryptor.decrypt("", ""), true),
            FieldInfo(StringDecryptor.decrypt("", ""), true),
            FieldInfo(StringDecryptor.decrypt("", ""), true),
            FieldInfo(StringDecryptor.decrypt("", ""), true)
        ),
        6 to listOf(
            FieldInfo(StringDecryptor.decrypt("", ""), true),
            FieldInfo(StringDecryptor.decrypt("", ""), true),
            FieldInfo(StringDecryptor.decrypt("", ""), true),
            FieldInfo(StringDecryptor.decrypt("", ""), true),
            FieldInfo(StringDecryptor.decrypt("", ""), true),
            FieldInfo(StringDecryptor.decrypt("", ""), true),
            FieldInfo(StringDecryptor.decrypt("", ""), true),
            FieldInfo(StringDecryptor.decrypt("", ""), true)
        ),
        7 to listOf(
            FieldInfo(StringDecryptor.decrypt("", ""), true),
            FieldInfo(StringDecryptor.decrypt("", ""), true),
            FieldInfo(StringDecryptor.decrypt("", ""), true),
            FieldInfo(StringDecryptor.decrypt("", ""), true),
            FieldInfo(StringDecryptor.decrypt("", ""), true),
            FieldInfo(StringDecryptor.decrypt("", ""), true),
            FieldInfo(StringDecryptor.decrypt("", ""), true),
            FieldInfo(StringDecryptor.decrypt("", ""), true)
        ),
        8 to listOf(
            FieldInfo(StringDecryptor.decrypt("", ""), true),
            FieldInfo(StringDecryptor.decrypt("", ""), true),
            FieldInfo(StringDecryptor.decrypt("", ""), true),
            FieldInfo(StringDecryptor.decrypt("", ""), true),
            FieldInfo(StringDecryptor.decrypt("", ""), true),
            FieldInfo(StringDecryptor.decrypt("", ""), true),
            FieldInfo(StringDecryptor.decrypt("", ""), true),
            FieldInfo(StringDecryptor.decrypt("", ""), true)
        ),
        9 to listOf(
            FieldInfo(StringDecryptor.decrypt("", ""), false),
            FieldInfo(StringDecryptor.decrypt("", ""), false),
            FieldInfo(StringDecryptor.decrypt("", ""), false),
            FieldInfo(StringDecryptor.decrypt("", ""), false),
            FieldInfo(StringDecryptor.decrypt("", ""), false),
            FieldInfo(StringDecryptor.decrypt("", ""), false),
            FieldInfo(StringDecryptor.decrypt("", ""), false)
        ),
        10 to listOf(
            FieldInfo(StringDecryptor.decrypt("", ""), false),
            FieldInfo(StringDecryptor.decrypt("", ""), false),
            FieldInfo(StringDecryptor.decrypt("", ""), false),
            FieldInfo(StringDecryptor.decrypt("", ""), false),
            FieldInfo(StringDecryptor.decrypt("", ""), false),
            FieldInfo(StringDecryptor.decrypt("", ""), false),
            FieldInfo(StringDecryptor.decrypt("", ""), false),
            FieldInfo(StringDecryptor.decrypt("", ""), false)
        ),
        11 to listOf(
            FieldInfo(StringDecryptor.decrypt("", ""), false),
            FieldInfo(StringDecryptor.decrypt("", ""), false),
            FieldInfo(StringDecryptor.decrypt("", ""), false),
            FieldInfo(StringDecryptor.decrypt("", ""), false),
            FieldInfo(StringDecryptor.decrypt("", ""), false),
            FieldInfo(StringDecryptor.decrypt("", ""), false),
            FieldInfo(StringDecryptor.decrypt("", ""), false),
            FieldInfo(StringDecryptor.decrypt("", ""), false)
        ),
        12 to listOf(
            FieldInfo(StringDecryptor.decrypt("", ""), false),
            FieldInfo(StringDecryptor.decrypt("", ""), false),
            FieldInfo(StringDecryptor.decrypt("", ""), false),
            FieldInfo(StringDecryptor.decrypt("", ""), false),
            FieldInfo(StringDecryptor.decrypt("", ""), false),
            FieldInfo(StringDecryptor.decrypt("", ""), false),
            FieldInfo(StringDecryptor.decrypt("", ""), false),
            FieldInfo(StringDecryptor.decrypt("", ""), false)
        )
    )

    // 通过场景ID获取字段列表
    fun getFieldsBySceneId(sceneId: Int): List<FieldInfo> {
        // The field lists differ by scene. Scene 1 has 13 fields, six required and seven optional.
        // Scenes 2 to 4 each have seven required fields, and scenes 5 to 8 eight required fields.
        // Scene 9 has seven optional fields, and scenes 10 to 12 eight optional fields. An id with
        // no list gives an empty list.
        return sceneFields[sceneId] ?: emptyList()
    }

    // 通过场景Key获取字段列表
    fun getFieldsBySceneKey(sceneKey: String): List<FieldInfo> {
        // The key is resolved to an id first; a key that matches no scene stops here with an empty
        // list.
        val sceneId = getSceneIdByKey(sceneKey)
        return if (sceneId != null) getFieldsBySceneId(sceneId) else emptyList()
    }

    // 获取可选字段
    fun getOptionalFields(sceneKey: String): List<String> {
        // Keeps the table's field order. For scene 1's key this yields its seven optional keys;
        // for scene 2's key it yields an empty list.
        return getFieldsBySceneKey(sceneKey)
            .filter { !it.isRequired }
            .map { it.fieldKey }
    }

    // 获取必填字段
    fun getRequiredFields(sceneKey: String): List<String> {
        // For example, scene 1's key gives its six required keys, while scene 9's key and an
        // unknown key both give an empty list.
        return getFieldsBySceneKey(sceneKey)
            .filter { it.isRequired }
            .map { it.fieldKey }
    }

    // 检查字段是否必填
    fun isFieldRequired(sceneKey: String, fieldKey: String): Boolean {
        // Takes the first entry with that fieldKey. An unknown scene or an unlisted field returns
        // false, the same as an optional field, so callers cannot tell an absent field from an
        // optional one here.
        return getFieldsBySceneKey(sceneKey)
            .find { it.fieldKey == fieldKey }?.isRequired ?: false
    }
}
