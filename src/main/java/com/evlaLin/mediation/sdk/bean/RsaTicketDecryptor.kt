/*
 * Decrypts a Base64 ticket with an RSA public key, one block at a time, and parses the resulting
 * text as JSON into a FulfillmentTicket. The key is built once, lazily, from the Base64 PUBLIC_KEY
 * string through an X.509 spec. If that build fails, the error is logged and the cached value
 * stays null, so every later decryptTicket call returns null. Decoding, cipher or parse failures
 * also yield null instead of an exception.
 */
package com.evlaLin.mediation.sdk.bean

import android.util.Base64
import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import com.evlaLin.mediation.ExceptionMessages
import com.evlaLin.mediation.JsonUtils
import com.evlaLin.mediation.Logger2
import com.evlaLin.mediation.StringDecryptor
import java.io.ByteArrayOutputStream
import java.security.KeyFactory
import java.security.interfaces.RSAPublicKey
import java.security.spec.X509EncodedKeySpec
import javax.crypto.Cipher

/**
 * RSA 票据解密工具类
 * - 使用公钥解密加密票据
 * - 支持大数据分块解密（防止单次解密超过 RSA 最大长度限制）
 */
object RsaTicketDecryptor {

    private val ALGORITHM = StringDecryptor.decrypt("", "")

    // 公钥字符串（Base64 编码）
    private val PUBLIC_KEY = StringDecryptor.decrypt("", "")

    /**  延迟加载 PublicKey（首次使用时加载） */
    private val publicKey: RSAPublicKey? by lazy {
        try {
            // 字符串 Base64 解码
            val keyBytes = Base64.decode(PUBLIC_KEY, Base64.DEFAULT)
            // 使用 X509 格式构造公钥对象
            val keySpec = X509EncodedKeySpec(keyBytes)
            val keyFactory = KeyFactory.getInstance(StringDecryptor.decrypt("", ""))
            keyFactory.generatePublic(keySpec) as RSAPublicKey
        } catch (e: Exception) {
            val message = ExceptionMessages.appendExceptionMessage(e, StringBuilder(StringDecryptor.decrypt("", "")))
            Logger2.logError(
                Logger2.sdkLogTag,
                message
            )
            null
        }
    }

    /**
     * 解密票据字符串，并反序列化为 FulfillmentTicket 对象
     *
     * @param encryptedTicket 加密票据（Base64）
     * @return FulfillmentTicket 或 null（如果解密失败）
     */
    fun decryptTicket(encryptedTicket: String): FulfillmentTicket? {
        // A null key means the lazy build failed, so decryption is skipped.
        val pubKey = publicKey ?: run {
            Logger2.logError(Logger2.sdkLogTag, StringDecryptor.decrypt("", ""))
            return null
        }

        return try {
            // Base64 解码得到加密字节数组
            val encryptedBytes = Base64.decode(encryptedTicket, Base64.DEFAULT)
            val cipher = Cipher.getInstance(ALGORITHM)
            cipher.init(Cipher.DECRYPT_MODE, pubKey)

            // RSA 最大解密块长度
            val maxBlockSize = (pubKey.modulus.bitLength() + 7) / 8
            val outputStream = ByteArrayOutputStream()

            // 按块解密
            val decryptedBytes = outputStream.use { stream ->
                var offset = 0
                while (offset < encryptedBytes.size) {
                    // The last chunk may be short: 600 input bytes with 256-byte blocks give
                    // chunks of 256, 256 and 88.
                    val end = minOf(offset + maxBlockSize, encryptedBytes.size)
                    val chunk = encryptedBytes.copyOfRange(offset, end)
                    // Each doFinal resets the cipher, so the same instance can be reused for the
                    // next chunk.
                    val decryptedChunk = cipher.doFinal(chunk)
                    stream.write(decryptedChunk)
                    offset = end
                }
                stream.toByteArray()
            }

            // 最终解密结果转成 JSON 字符串
            val decryptedJson = String(decryptedBytes)

            // JSON 反序列化为对象
            if (JsonUtils.gson == null) {
                JsonUtils.gson = GsonBuilder().create()
            }
            try {
                JsonUtils.gson!!.fromJson(decryptedJson, FulfillmentTicket::class.java)
            } catch (e: JsonSyntaxException) {
                e.printStackTrace()
                null
            }

        } catch (e: Exception) {
            val message = ExceptionMessages.appendExceptionMessage(e, StringBuilder(StringDecryptor.decrypt("", "")))
            Logger2.logError(
                Logger2.sdkLogTag,
                message
            )
            null
        }
    }
}
