/*
 * Copies the output of a child process, started with this process's id, line by line into
 * timestamped files under a subdirectory of the application cache, on a daemon thread.
 * startCapture sets the shared running flag and launches runLogcat. Its read loop ends when
 * stopCapture clears the flag or the stream ends, and its finally block closes the writer and
 * clears the flag. writeLogLine rotates to a new file past a size limit, pruning old files first,
 * and getLogFiles lists what remains.
 */
package com.evlaLin.mediation

import android.app.Application

import java.io.BufferedReader
import java.io.File
import java.io.FileFilter
import java.io.FileOutputStream
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean

import kotlin.text.Charsets

// Captures this process's logcat output into rotating files under the cache directory.
object LogCapture {

    private val logDirName: String = StringDecryptor.decrypt("", "")

    private val logFilePrefix: String = StringDecryptor.decrypt("", "")

    /**
     * Keeps a second capture thread from starting: it changes only through compareAndSet on start
     * and stop, plus the reset when runLogcat exits.
     */
    private val running = AtomicBoolean(false)

    private var logProcess: Process? = null

    private var logWriter: OutputStreamWriter? = null

    private var currentLogFile: File? = null

    // Once three or more log files exist, deletes all but the last two in sort order.
    private fun deleteOldLogs(directory: File) {
        val logFiles = directory.listFiles(FileFilter { isLogFile(it) })
        if (logFiles != null) {
            val sortedLogFiles = logFiles.sortedWith(FileModifiedAscComparator())
            if (sortedLogFiles.size < 3) {
                return
            }
            // With five files, take(3) deletes the first three in comparator order and keeps the
            // last two.
            for (file in sortedLogFiles.take(sortedLogFiles.size - 2)) {
                file.delete()
            }
        }
    }

    private fun isLogFile(file: File): Boolean {
        return file.isFile && file.name.startsWith(logFilePrefix)
    }

    private fun matchesLogFile(file: File): Boolean {
        return file.isFile && file.name.startsWith(logFilePrefix)
    }

    private fun runLogcat(context: Application) {
        try {
            val captureDir = File(context.cacheDir, logDirName)
            if (!captureDir.exists()) {
                captureDir.mkdirs()
            }
            // Pruning before the new file is created leaves at most three files once it exists.
            deleteOldLogs(captureDir)

            val dateFormat = SimpleDateFormat(StringDecryptor.decrypt("", ""), Locale.US)
            val timestamp = dateFormat.format(Date())
            val logFileName = logFilePrefix + timestamp + StringDecryptor.decrypt("", "")
            val logFile = File(captureDir, logFileName)
            currentLogFile = logFile
            // Append mode means a name that matches an existing file adds to it rather than
            // truncating it.
            logWriter = OutputStreamWriter(FileOutputStream(logFile, true), Charsets.UTF_8)

            val pid = android.os.Process.myPid()
            logProcess = ProcessBuilder(
                StringDecryptor.decrypt("", ""),
                StringDecryptor.decrypt("", ""),
                StringDecryptor.decrypt("", ""),
                StringDecryptor.decrypt("", "") + pid
            ).redirectErrorStream(true).start()

            // redirectErrorStream merged the child's error output into this stream, so both are
            // captured.
            val reader = BufferedReader(InputStreamReader(logProcess!!.inputStream, Charsets.UTF_8))
            var line = reader.readLine()
            // The flag is checked only after a line arrives, so clearing it alone would wait for
            // the next line; stopCapture also destroys the process, which ends the stream.
            while (line != null && running.get()) {
                writeLogLine(captureDir, line)
                line = reader.readLine()
            }
        } catch (e: Exception) {
            val logMessage = StringDecryptor.decrypt("", "") + e.message
            Logger2.logError(Logger2.sdkLogTag, logMessage)
        } finally {
            logWriter?.let { writer ->
                try {
                    writer.flush()
                    writer.close()
                } catch (ignored: Exception) {
                }
            }
            logWriter = null
            // Clearing the flag here lets startCapture begin a new capture after the process ends
            // or fails.
            running.set(false)
        }
    }

    private fun writeLogLine(directory: File, line: String) {
        val writer = logWriter ?: return
        val file = currentLogFile ?: return
        try {
            writer.write(line)
            writer.write("\n")
            writer.flush()
            // Rotate to a new file once the current one exceeds 10 MiB.
            if (file.length() > 10485760L) {
                writer.close()
                deleteOldLogs(directory)
                val dateFormat = SimpleDateFormat(StringDecryptor.decrypt("", ""), Locale.US)
                val timestamp = dateFormat.format(Date())
                val newFileName = logFilePrefix + timestamp + StringDecryptor.decrypt("", "")
                val newFile = File(directory, newFileName)
                currentLogFile = newFile
                // The new writer replaces the shared field, so the finally block in runLogcat
                // closes whichever file is current.
                logWriter = OutputStreamWriter(FileOutputStream(newFile, true), Charsets.UTF_8)
            }
        } catch (e: Exception) {
            val logMessage = ExceptionMessages.appendExceptionMessage(
                e,
                StringBuilder(StringDecryptor.decrypt("", ""))
            )
            Logger2.logError(Logger2.sdkLogTag, logMessage)
        }
    }

    fun getLogFiles(): List<File> {
        val context = SdkBootstrap.application ?: return emptyList()
        val logDir = File(context.cacheDir, logDirName)
        if (!logDir.exists()) {
            return emptyList()
        }
        val files = logDir.listFiles(FileFilter { matchesLogFile(it) })
        // A null listing, as listFiles gives on an I/O error, yields an empty list.
        return files?.sortedWith(FileModifiedDescComparator()) ?: emptyList()
    }

    val isCapturing: Boolean get() = running.get()

    /** Ends the capture: the logcat process is stopped, which closes its file. */
    fun stopCapture() {
        if (running.compareAndSet(true, false)) logProcess?.destroy()
    }

    fun startCapture() {
        // A second call while capturing only logs and returns.
        if (!running.compareAndSet(false, true)) {
            val logMessage = StringDecryptor.decrypt("", "")
            Logger2.logDebug(Logger2.sdkLogTag, logMessage)
            return
        }
        val application = SdkBootstrap.application
        if (application == null) {
            // The flag is rolled back so that a later call can retry once the application is
            // available.
            running.set(false)
            val logMessage = StringDecryptor.decrypt("", "")
            Logger2.logError(Logger2.sdkLogTag, logMessage)
            return
        }
        Thread({ runLogcat(application) }, StringDecryptor.decrypt("", "")).apply {
            // As a daemon, the reader thread does not keep the process alive on its own.
            isDaemon = true
            start()
        }
        val startLogMessage = StringDecryptor.decrypt("", "")
        Logger2.logDebug(Logger2.sdkLogTag, startLogMessage)
    }
}
