/*
 * Converts objects to and from JSON using one Gson instance that both methods create lazily and
 * share. Each call holds the object's lock only while fetching or creating that instance, and the
 * conversion itself runs outside the lock. A JsonSyntaxException is printed and becomes a null
 * result.
 */
package com.evlaLin.mediation

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import com.evlaLin.mediation.sdk.bean.SDKConfig

object JsonUtils {
    var gson: Gson? = null

    fun toJson(any: Any): String? {
        var result: String? = null
        try {
            // The lock stops two threads making their first call at once from each creating a
            // separate Gson.
            val builder = synchronized(this@JsonUtils) {
                if (gson == null) {
                    gson = GsonBuilder().create()
                }
                gson!!
            }
            result = builder.toJson(any)
        } catch (e: JsonSyntaxException) {
            e.printStackTrace()
            result = null
        }
        return result
    }

    fun <T> fromJson(jsonData: String): T? {
        var result: Any? = null
        try {
            val builder = synchronized(this@JsonUtils) {
                if (gson == null) {
                    gson = GsonBuilder().create()
                }
                gson!!
            }
            // Parsing always targets SDKConfig, whatever T the caller asks for, and the result is
            // only cast to T on return.
            result =
                builder.fromJson(
                    jsonData,
                    SDKConfig::class.java
                )
        } catch (e: JsonSyntaxException) {
            e.printStackTrace()
            result = null
        }
        return result as? T
    }
}
