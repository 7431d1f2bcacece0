/*
 * Holds ten type names, decrypted once when the object is first used. Strings are checked against
 * these names by exact equality.
 */
package com.evlaLin.mediation

object EventTypes {
    val typeName1 = StringDecryptor.decrypt("", "")
    val typeName2 = StringDecryptor.decrypt("", "")
    val typeName3 = StringDecryptor.decrypt("", "")
    val typeName4 = StringDecryptor.decrypt("", "")
    val typeName5 = StringDecryptor.decrypt("", "")
    val typeName6 = StringDecryptor.decrypt("", "")
    val typeName7 = StringDecryptor.decrypt("", "")
    val typeName8 = StringDecryptor.decrypt("", "")
    val typeName9 = StringDecryptor.decrypt("", "")
    val typeName10 = StringDecryptor.decrypt("", "")

    /**
     * Uses String equality, so case and whitespace must match exactly. It returns true at the
     * first match and false when no name matches.
     */
    fun isKnownType(type: String): Boolean {
        return type == typeName1 ||
                type == typeName2 ||
                type == typeName3 ||
                type == typeName4 ||
                type == typeName5 ||
                type == typeName6 ||
                type == typeName7 ||
                type == typeName8 ||
                type == typeName9 ||
                type == typeName10
    }
}
