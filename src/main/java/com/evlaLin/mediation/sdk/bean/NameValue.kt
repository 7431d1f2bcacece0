/*
 * Holds one name and its value as an immutable pair, whose text form is closed with ')'.
 */
package com.evlaLin.mediation.sdk.bean

import com.evlaLin.mediation.StringBuilderCharUtils
import com.evlaLin.mediation.StringDecryptor

/**
 * 键值对
 * @property name 关键字
 * @property value 关键字对应的值
 */
data class NameValue(val name: String, val value: String){
    /**
     * The decrypted pieces and the name are added first, then the value and the closing
     * parenthesis go through appendStringAndChar.
     */
    override fun toString(): String = StringBuilderCharUtils.appendStringAndChar(
        StringBuilder().append(StringDecryptor.decrypt("", ""))
            .append(name).append(StringDecryptor.decrypt("", "")),
        value, ')')
}
