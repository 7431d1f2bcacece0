package com.evlaLin.mediation

import android.content.Context
import android.util.Log
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.zip.ZipEntry
import java.util.zip.ZipFile

object ElfAlignChecker {

    @JvmField
    val TAG = StringDecoder.decode("", "")

    fun scanNativeLibs(context: Context): CollectionBundle {
        val issueBundle = CollectionBundle()
        val apkPath = context.applicationInfo.sourceDir
        Log.d(TAG, StringDecoder.decode("", "") + apkPath)

        ZipFile(apkPath).use { zipFile ->
            val enumeration = zipFile.entries()
            while (enumeration.hasMoreElements()) {
                val zipEntry: ZipEntry = enumeration.nextElement() ?: continue
                val name = zipEntry.name

                if (!name.startsWith(StringDecoder.decode("", "")) || !name.endsWith(StringDecoder.decode("", ""))) continue

                Log.d(
                    TAG,
                    StringDecoder.decode("", "") + zipEntry.name + StringDecoder.decode("", "") +
                        zipEntry.size + StringDecoder.decode("", "")
                )

                zipFile.getInputStream(zipEntry).use { input ->
                    try {
                        val bytes = input.readBytes()
                        processEntry(issueBundle, name, bytes)
                    } catch (e: Exception) {
                        val errMsg = e.message ?: StringDecoder.decode("", "")
                        issueBundle.indexById[name] = errMsg
                        Log.e(TAG, name + StringDecoder.decode("", "") + errMsg, e)
                    }
                }
            }
        }

        Log.d(
            TAG,
            StringDecoder.decode("", "") + issueBundle.totalSize() + StringDecoder.decode("", "") +
                issueBundle.items.size + StringDecoder.decode("", "") + issueBundle.extras.size
        )

        if (issueBundle.extras.isNotEmpty()) {
            Log.e(TAG, StringDecoder.decode("", ""))
            issueBundle.extras.forEach { entry ->
                Log.e(TAG, StringDecoder.decode("", "") + entry)
            }
        }

        return issueBundle
    }

    private fun processEntry(repo: CollectionBundle, name: String, bytes: ByteArray) {
        if (bytes.size < 0x40) {
            val reason = StringDecoder.decode("", "")
            repo.indexById[name] = reason
            Log.w(TAG, name + StringDecoder.decode("", "") + reason)
            return
        }

        val bb = ByteBuffer.wrap(bytes)

        val endian = bb.get(0x05).toInt() and 0xFF
        val order = when (endian) {
            1 -> ByteOrder.LITTLE_ENDIAN
            2 -> ByteOrder.BIG_ENDIAN
            else -> {
                val reason = StringDecoder.decode("", "") + endian.toString(16)
                repo.indexByName[name] = reason
                Log.w(TAG, name + StringDecoder.decode("", "") + reason)
                return
            }
        }
        bb.order(order)

        Log.d(TAG, StringDecoder.decode("", "") + order)

        // 7F 'E' 'L' 'F'
        if (!isElfMagic(bb)) {
            val reason = StringDecoder.decode("", "")
            repo.indexByName[name] = reason
            Log.w(TAG, name + StringDecoder.decode("", "") + reason)
            return
        }

        Log.d(TAG, StringDecoder.decode("", ""))

        // e_machine = arch: 183 = AArch64
        val machine = readMachine(bb)
        if (machine != EM_AARCH64) {
            val reason = StringDecoder.decode("", "") + machine.toString(16) + ")"
            repo.indexByName[name] = reason
            Log.w(TAG, name + StringDecoder.decode("", "") + reason)
            return
        }

        Log.d(TAG, StringDecoder.decode("", ""))

        // Program Header table position
        val isLittle = (bb.order() == ByteOrder.LITTLE_ENDIAN)
        val phOff64: Long = if (isLittle) {
            // 小端
            val low = bb.getInt(0x20).toLong() and 0xFFFF_FFFFL
            val high = bb.getInt(0x24).toLong() and 0xFFFF_FFFFL
            (high shl 32) or low
        } else {
            // 大端
            val high = bb.getInt(0x20).toLong() and 0xFFFF_FFFFL
            val low = bb.getInt(0x24).toLong() and 0xFFFF_FFFFL
            (high shl 32) or low
        }

        val phEntSize = bb.getShort(0x36).toInt() and 0xFFFF
        val phNum = bb.getShort(0x38).toInt() and 0xFFFF

        Log.d(TAG, StringDecoder.decode("", ""))
        Log.d(TAG, StringDecoder.decode("", "") + phOff64)
        Log.d(TAG, StringDecoder.decode("", "") + phEntSize)
        Log.d(TAG, StringDecoder.decode("", "") + phNum)

        if (phOff64 == 0L || phEntSize == 0 || phNum == 0) {
            val reason = StringDecoder.decode("", "")
            repo.indexById[name] = reason
            Log.e(TAG, name + StringDecoder.decode("", "") + reason)
            return
        }

        val foundAligns = mutableListOf<Long>()

        for (i in 0 until phNum) {
            val rel = i * phEntSize
            val offL = phOff64 + rel

            if (offL > Int.MAX_VALUE) {
                val reason = StringDecoder.decode("", "") + offL
                repo.indexByName[name] = reason
                Log.w(TAG, name + StringDecoder.decode("", "") + reason)
                continue
            }

            val base = offL.toInt()
            val agnOff = base + 48

            if (agnOff + 8 > bb.capacity()) {
                Log.w(TAG, name + StringDecoder.decode("", "") + i + StringDecoder.decode("", ""))
                continue
            }

            // p_type = 1 is Load
            val pType = readUnsignedInt(bb, base)
            if (pType != 1L) continue

            val isLittle = (bb.order() == ByteOrder.LITTLE_ENDIAN)
            val low = bb.getInt(agnOff).toLong() and 0xFFFF_FFFFL
            val high = bb.getInt(base + 52).toLong() and 0xFFFF_FFFFL
            val align64 = if (isLittle) {
                // 小端
                (high shl 32) or low
            } else {
                // 大端
                (low shl 32) or high
            }

            foundAligns.add(align64)

            Log.d(
                TAG,
                StringDecoder.decode("", "") + i + StringDecoder.decode("", "") + align64 +
                    StringDecoder.decode("", "") + align64.toString(16) + ")"
            )

            if (align64 >= 0x4000L && (align64 % 0x4000L) == 0L) {
                Log.d(
                    TAG,
                    StringDecoder.decode("", "") + i + StringDecoder.decode("", "") + align64 +
                        StringDecoder.decode("", "")
                )

                repo.items.add(name)
                Log.d(TAG, StringDecoder.decode("", "") + name + StringDecoder.decode("", ""))
                return
            } else {
                Log.v(TAG, StringDecoder.decode("", "") + align64 + StringDecoder.decode("", ""))
            }
        }

        // not fit
        repo.extras.add(name)

        val reason = StringDecoder.decode("", "") + foundAligns.joinToString()
        repo.indexById[name] = reason
        Log.e(TAG, StringDecoder.decode("", "") + name + StringDecoder.decode("", "") + reason)
    }

    fun isElfMagic(bb: ByteBuffer): Boolean {
        val m0 = bb.get(0).toInt() and 0xFF
        val m1 = bb.get(1).toInt() and 0xFF
        val m2 = bb.get(2).toInt() and 0xFF
        val m3 = bb.get(3).toInt() and 0xFF
        val cls = bb.get(4).toInt() and 0xFF
        return m0 == 0x7F && m1 == 0x45 && m2 == 0x4C && m3 == 0x46 && cls == 0x02
    }

    fun readMachine(bb: ByteBuffer): Int {
        return bb.getShort(0x12).toInt() and 0xFFFF
    }

    private const val EM_AARCH64 = 183

    fun readUnsignedInt(bb: ByteBuffer, offset: Int): Long {
        return (bb.getInt(offset).toLong() and 0xFFFF_FFFFL)
    }
}
