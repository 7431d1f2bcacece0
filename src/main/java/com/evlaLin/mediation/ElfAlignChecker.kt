/*
 * Reads each native library packed in the installed APK, parses its 64-bit ELF header and program
 * headers, and decides whether its loadable segments are aligned to at least 16 KB. scanNativeLibs
 * walks the zip entries, filters them by name, reads each into memory and hands it to
 * processEntry. processEntry sorts each library into the shared CollectionBundle: passing names go
 * to items, failing names to extras, and reasons are stored under the entry name in indexById or
 * indexByName. The helpers read multi-byte fields, so the buffer's byte order must be set before
 * calling them.
 */
package com.evlaLin.mediation

import android.content.Context
import android.util.Log
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.zip.ZipEntry
import java.util.zip.ZipFile

object ElfAlignChecker {

    @JvmField
    val TAG = StringDecryptor.decrypt("", "")

    /**
     * Returns one bundle filled across all entries; use closes the zip even if an entry throws.
     */
    fun scanNativeLibs(context: Context): CollectionBundle {
        val issueBundle = CollectionBundle()
        val apkPath = context.applicationInfo.sourceDir
        Log.d(TAG, StringDecryptor.decrypt("", "") + apkPath)

        ZipFile(apkPath).use { zipFile ->
            val enumeration = zipFile.entries()
            while (enumeration.hasMoreElements()) {
                val zipEntry: ZipEntry = enumeration.nextElement() ?: continue
                val name = zipEntry.name

                if (!name.startsWith(StringDecryptor.decrypt("", "")) || !name.endsWith(StringDecryptor.decrypt("", ""))) continue

                Log.d(
                    TAG,
                    StringDecryptor.decrypt("", "") + zipEntry.name + StringDecryptor.decrypt("", "") +
                        zipEntry.size + StringDecryptor.decrypt("", "")
                )

                zipFile.getInputStream(zipEntry).use { input ->
                    try {
                        val bytes = input.readBytes()
                        processEntry(issueBundle, name, bytes)
                    } catch (e: Exception) {
                        val errMsg = e.message ?: StringDecryptor.decrypt("", "")
                        issueBundle.indexById[name] = errMsg
                        Log.e(TAG, name + StringDecryptor.decrypt("", "") + errMsg, e)
                    }
                }
            }
        }

        Log.d(
            TAG,
            StringDecryptor.decrypt("", "") + issueBundle.getTotalSize() + StringDecryptor.decrypt("", "") +
                issueBundle.items.size + StringDecryptor.decrypt("", "") + issueBundle.extras.size
        )

        // extras holds only libraries that were fully parsed but had no LOAD segment passing the
        // alignment test.
        if (issueBundle.extras.isNotEmpty()) {
            Log.e(TAG, StringDecryptor.decrypt("", ""))
            issueBundle.extras.forEach { entry ->
                Log.e(TAG, StringDecryptor.decrypt("", "") + entry)
            }
        }

        return issueBundle
    }

    private fun processEntry(repo: CollectionBundle, name: String, bytes: ByteArray) {
        // 0x40 is the size of the ELF64 header, and every fixed offset read below lies inside it,
        // so shorter entries are rejected before any read.
        if (bytes.size < 0x40) {
            val reason = StringDecryptor.decrypt("", "")
            repo.indexById[name] = reason
            Log.w(TAG, name + StringDecryptor.decrypt("", "") + reason)
            return
        }

        val bb = ByteBuffer.wrap(bytes)

        // Byte 5 of the identification gives the data encoding: 1 means little-endian and 2 means
        // big-endian.
        val endian = bb.get(0x05).toInt() and 0xFF
        val order = when (endian) {
            1 -> ByteOrder.LITTLE_ENDIAN
            2 -> ByteOrder.BIG_ENDIAN
            else -> {
                val reason = StringDecryptor.decrypt("", "") + endian.toString(16)
                repo.indexByName[name] = reason
                Log.w(TAG, name + StringDecryptor.decrypt("", "") + reason)
                return
            }
        }
        bb.order(order)

        Log.d(TAG, StringDecryptor.decrypt("", "") + order)

        // 7F 'E' 'L' 'F'
        if (!isElfMagic(bb)) {
            val reason = StringDecryptor.decrypt("", "")
            repo.indexByName[name] = reason
            Log.w(TAG, name + StringDecryptor.decrypt("", "") + reason)
            return
        }

        Log.d(TAG, StringDecryptor.decrypt("", ""))

        // e_machine = arch: 183 = AArch64
        val machine = readMachine(bb)
        if (machine != EM_AARCH64) {
            val reason = StringDecryptor.decrypt("", "") + machine.toString(16) + ")"
            repo.indexByName[name] = reason
            Log.w(TAG, name + StringDecryptor.decrypt("", "") + reason)
            return
        }

        Log.d(TAG, StringDecryptor.decrypt("", ""))

        // Program Header table position
        val isLittle = (bb.order() == ByteOrder.LITTLE_ENDIAN)
        // e_phoff is an 8-byte field at 0x20, read as two unsigned 32-bit words; with
        // little-endian order the word at 0x20 is the lower half, and with big-endian order it is
        // the upper half.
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

        Log.d(TAG, StringDecryptor.decrypt("", ""))
        Log.d(TAG, StringDecryptor.decrypt("", "") + phOff64)
        Log.d(TAG, StringDecryptor.decrypt("", "") + phEntSize)
        Log.d(TAG, StringDecryptor.decrypt("", "") + phNum)

        // A zero offset, entry size or count means there is no program header table to check.
        if (phOff64 == 0L || phEntSize == 0 || phNum == 0) {
            val reason = StringDecryptor.decrypt("", "")
            repo.indexById[name] = reason
            Log.e(TAG, name + StringDecryptor.decrypt("", "") + reason)
            return
        }

        val foundAligns = mutableListOf<Long>()

        // Entry i starts at phOff64 + i * phEntSize; for example, phOff64 64 and phEntSize 56 put
        // entry 2 at 176, so p_align is read at 224 and needs bytes up to 232.
        for (i in 0 until phNum) {
            val rel = i * phEntSize
            val offL = phOff64 + rel

            // ByteBuffer takes Int indexes, so entries past Int.MAX_VALUE are recorded with a
            // reason and skipped.
            if (offL > Int.MAX_VALUE) {
                val reason = StringDecryptor.decrypt("", "") + offL
                repo.indexByName[name] = reason
                Log.w(TAG, name + StringDecryptor.decrypt("", "") + reason)
                continue
            }

            val base = offL.toInt()
            val agnOff = base + 48

            // Entries whose 8-byte p_align field would run past the buffer are skipped.
            if (agnOff + 8 > bb.capacity()) {
                Log.w(TAG, name + StringDecryptor.decrypt("", "") + i + StringDecryptor.decrypt("", ""))
                continue
            }

            // p_type = 1 is Load
            val pType = readUnsignedInt(bb, base)
            if (pType != 1L) continue

            val isLittle = (bb.order() == ByteOrder.LITTLE_ENDIAN)
            val low = bb.getInt(agnOff).toLong() and 0xFFFF_FFFFL
            val high = bb.getInt(base + 52).toLong() and 0xFFFF_FFFFL
            // In big-endian order the word at base + 48 is the upper half, so the two reads swap
            // roles.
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
                StringDecryptor.decrypt("", "") + i + StringDecryptor.decrypt("", "") + align64 +
                    StringDecryptor.decrypt("", "") + align64.toString(16) + ")"
            )

            // Passes when the alignment is a nonzero multiple of 16 KB: 0x4000 and 0x10000 pass,
            // while 0x1000 fails. The first passing LOAD segment marks the whole library as
            // passing and ends the check, so later segments are not examined.
            if (align64 >= 0x4000L && (align64 % 0x4000L) == 0L) {
                Log.d(
                    TAG,
                    StringDecryptor.decrypt("", "") + i + StringDecryptor.decrypt("", "") + align64 +
                        StringDecryptor.decrypt("", "")
                )

                repo.items.add(name)
                Log.d(TAG, StringDecryptor.decrypt("", "") + name + StringDecryptor.decrypt("", ""))
                return
            } else {
                Log.v(TAG, StringDecryptor.decrypt("", "") + align64 + StringDecryptor.decrypt("", ""))
            }
        }

        // not fit
        repo.extras.add(name)

        val reason = StringDecryptor.decrypt("", "") + foundAligns.joinToString()
        repo.indexById[name] = reason
        Log.e(TAG, StringDecryptor.decrypt("", "") + name + StringDecryptor.decrypt("", "") + reason)
    }

    /**
     * Besides the magic bytes, byte 4 must be 2, so only 64-bit ELF files pass.
     */
    fun isElfMagic(bb: ByteBuffer): Boolean {
        val m0 = bb.get(0).toInt() and 0xFF
        val m1 = bb.get(1).toInt() and 0xFF
        val m2 = bb.get(2).toInt() and 0xFF
        val m3 = bb.get(3).toInt() and 0xFF
        val cls = bb.get(4).toInt() and 0xFF
        return m0 == 0x7F && m1 == 0x45 && m2 == 0x4C && m3 == 0x46 && cls == 0x02
    }

    fun readMachine(bb: ByteBuffer): Int {
        // e_machine is the 2-byte field at 0x12, read in the buffer's current order and masked to
        // stay unsigned.
        return bb.getShort(0x12).toInt() and 0xFFFF
    }

    private const val EM_AARCH64 = 183

    /**
     * Masking with 0xFFFF_FFFF keeps values above Int.MAX_VALUE positive instead of sign-extended.
     */
    fun readUnsignedInt(bb: ByteBuffer, offset: Int): Long {
        return (bb.getInt(offset).toLong() and 0xFFFF_FFFFL)
    }
}
