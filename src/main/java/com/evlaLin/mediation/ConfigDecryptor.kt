/*
 * Decodes a config payload sent as a JSON array of byte values. The numbers are packed into bytes,
 * read as Base64 text and stripped by a decoded pattern. The text is then Base64-decoded and
 * decrypted with a cipher keyed by the key and IV strings from FoolTools. Any failure, including a
 * null key or IV, is logged and returns null.
 */
package com.evlaLin.mediation

import android.util.Base64
import android.util.Log
import com.evlaLin.mediation.sdk.FoolTools
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import kotlin.text.Charsets
import kotlin.text.Regex
import org.json.JSONArray

object ConfigDecryptor {
        
    private val cipherTransformation = StringDecryptor.decrypt("","")

    fun decrypt(payload: ByteArray): String? {
        try {
            val key = FoolTools.getConfigAesKey()
            val iv = FoolTools.getConfigAesIv()
            val jsonArray = JSONArray(String(payload, Charsets.UTF_8))
            val byteData = ByteArray(jsonArray.length())
            for (i in byteData.indices) {
                // toByte keeps only the low 8 bits, so values above 127 wrap; for example, 200
                // becomes -56.
                byteData[i] = jsonArray.getInt(i).toByte()
            }
            val cleanedBase64 = String(byteData, Charsets.UTF_8).trim().replace(Regex(StringDecryptor.decrypt("","")), "")
            val decoded = Base64.decode(cleanedBase64, Base64.DEFAULT)
            // Key and IV are the UTF-8 bytes of the FoolTools strings, so their byte lengths must
            // suit the cipher. A null string throws here and ends in the catch.
            val secretKey = SecretKeySpec(key!!.toByteArray(Charsets.UTF_8), StringDecryptor.decrypt("",""))
            val ivSpec = IvParameterSpec(iv!!.toByteArray(Charsets.UTF_8))
            val cipher = Cipher.getInstance(cipherTransformation)
            cipher.init(Cipher.DECRYPT_MODE, secretKey, ivSpec)
            val decryptedBytes = cipher.doFinal(decoded)
            return String(decryptedBytes, Charsets.UTF_8)
        } catch (e: Exception) {
            Log.e(StringDecryptor.decrypt("",""), StringDecryptor.decrypt("",""), e)
            return null
        }
    }
}
