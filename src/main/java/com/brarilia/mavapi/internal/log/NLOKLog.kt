package com.brarilia.mavapi.internal.log

import android.util.Log
import java.io.PrintWriter
import java.io.StringWriter

/**
 * Logger used by the SDK internals and by the native library.
 *
 * Messages below [logLevel] are dropped. Accepted messages go to [logCallback] when one is set,
 * otherwise to [android.util.Log] (priority 7 through [Log.wtf]). Messages of 4000 characters
 * or more are split into several records.
 */
object NLOKLog {

    /**
     * Receives every emitted record instead of [android.util.Log] when set.
     */
    var logCallback: ((Int, String, String) -> Unit)? = null

    /**
     * Minimum priority of emitted logs. Values outside `2..7` are ignored; accepted values are
     * also forwarded to the native library.
     */
    var logLevel: Int = Log.DEBUG
        set(value) {
            // 2..<8 covers 2 through 7, VERBOSE to ASSERT. The field is set before the native
            // call, so Kotlin-side filtering still changes when the native library is absent.
            if (value !in 2..<8)
                return
            field = value
            try {
                setJNILogLevel(value)
            } catch (e: Error) {
                // Native library absent; only native filtering is affected.
            }
        }

    /**
     * Logs with DEBUG priority.
     */
    fun d(tag: String, message: String?, vararg args: Any?) =
        dispatch(Log.DEBUG, tag, null, message, *args)

    /**
     * Logs with ERROR priority.
     */
    fun e(tag: String, message: String?, vararg args: Any?) =
        dispatch(Log.ERROR, tag, null, message, *args)

    /**
     * Logs with INFO priority.
     */
    fun i(tag: String, message: String?, vararg args: Any?) =
        dispatch(Log.INFO, tag, null, message, *args)

    /**
     * Logs with the given priority.
     */
    fun log(level: Int, tag: String, message: String?, vararg args: Any?) =
        dispatch(level, tag, null, message, *args)

    /**
     * Logs with VERBOSE priority.
     */
    fun v(tag: String, message: String?, vararg args: Any?) =
        dispatch(Log.VERBOSE, tag, null, message, *args)

    /**
     * Logs with WARN priority.
     */
    fun w(tag: String, message: String?, vararg args: Any?) =
        dispatch(Log.WARN, tag, null, message, *args)

    /**
     * Logs with ASSERT priority.
     */
    fun wtf(tag: String, message: String?, vararg args: Any?) =
        dispatch(Log.ASSERT, tag, null, message, *args)

    /**
     * Logs with DEBUG priority and appends the throwable's stack trace.
     */
    fun d(tag: String, t: Throwable?, message: String?, vararg args: Any?) =
        dispatch(Log.DEBUG, tag, t, message, *args)

    /**
     * Logs with ERROR priority and appends the throwable's stack trace.
     */
    fun e(tag: String, t: Throwable?, message: String?, vararg args: Any?) =
        dispatch(Log.ERROR, tag, t, message, *args)

    /**
     * Logs with INFO priority and appends the throwable's stack trace.
     */
    fun i(tag: String, t: Throwable?, message: String?, vararg args: Any?) =
        dispatch(Log.INFO, tag, t, message, *args)

    /**
     * Level-parameterized counterpart of [log] that also forwards a throwable's stack trace.
     */
    fun log(level: Int, tag: String, t: Throwable?, message: String?, vararg args: Any?) =
        dispatch(level, tag, t, message, *args)

    /**
     * Logs with VERBOSE priority and appends the throwable's stack trace.
     */
    fun v(tag: String, t: Throwable?, message: String?, vararg args: Any?) =
        dispatch(Log.VERBOSE, tag, t, message, *args)

    /**
     * Logs with WARN priority and appends the throwable's stack trace.
     */
    fun w(tag: String, t: Throwable?, message: String?, vararg args: Any?) =
        dispatch(Log.WARN, tag, t, message, *args)

    /**
     * Logs with ASSERT priority and appends the throwable's stack trace.
     */
    fun wtf(tag: String, t: Throwable?, message: String?, vararg args: Any?) =
        dispatch(Log.ASSERT, tag, t, message, *args)

    /**
     * Logs the throwable's stack trace with DEBUG priority.
     */
    fun d(tag: String, t: Throwable?) =
        dispatch(Log.DEBUG, tag, t, null)

    /**
     * Logs the throwable's stack trace with ERROR priority.
     */
    fun e(tag: String, t: Throwable?) =
        dispatch(Log.ERROR, tag, t, null)

    /**
     * Logs the throwable's stack trace with INFO priority.
     */
    fun i(tag: String, t: Throwable?) =
        dispatch(Log.INFO, tag, t, null)

    /**
     * Throwable-only counterpart of [log].
     */
    fun log(level: Int, tag: String, t: Throwable?) =
        dispatch(level, tag, t, null)

    /**
     * Logs the throwable's stack trace with VERBOSE priority.
     */
    fun v(tag: String, t: Throwable?) =
        dispatch(Log.VERBOSE, tag, t, null)

    /**
     * Logs the throwable's stack trace with WARN priority.
     */
    fun w(tag: String, t: Throwable?) =
        dispatch(Log.WARN, tag, t, null)

    /**
     * Logs the throwable's stack trace with ASSERT priority.
     */
    fun wtf(tag: String, t: Throwable?) =
        dispatch(Log.ASSERT, tag, t, null)

    /**
     * Common path for every overload.
     */
    private fun dispatch(
        priority: Int,
        tag: String,
        t: Throwable?,
        message: String?,
        vararg rest: Any?
    ) {

        // Filtering happens first, so dropped messages cost no formatting or stack-trace work.
        if (priority < logLevel) return

        val msg = if (message.isNullOrEmpty()) {
            // With no message, the stack trace is the whole record. With neither a message nor a
            // throwable, nothing is logged.
            t?.let { stackTraceOf(it) } ?: return
        } else {
            // String.format runs only when args were passed, so a bare message containing '%' is
            // emitted verbatim.
            var s = if (rest.isEmpty()) message else formatMessage(message, rest)
            if (t != null) s += "\n" + stackTraceOf(t)
            s
        }

        // Tags are cut to their first 23 characters, the tag length limit older Android versions
        // enforce in Log.
        emit(priority, if (tag.length > 23) tag.take(23) else tag, msg)
    }

    private fun formatMessage(message: String, args: Array<out Any?>): String =
        String.format(message, *args)

    private fun stackTraceOf(t: Throwable): String {
        val sw = StringWriter(256)
        val pw = PrintWriter(sw, /* autoFlush= */ false)
        t.printStackTrace(pw)
        // Flush before reading so everything printed reaches the StringWriter.
        pw.flush()
        return sw.toString()
    }

    /**
     * Sets the native library's log level.
     *
     * @throws UnsatisfiedLinkError if the native library is not loaded.
     */
    private external fun setJNILogLevel(logLevel: Int)

    /**
     * Called from native code to log with VERBOSE priority.
     */
    @JvmStatic
    private fun JNI_LogV(message: String) = v("MavJNI", message)

    /**
     * Called from native code to log with DEBUG priority.
     */
    @JvmStatic
    private fun JNI_LogD(message: String) = d("MavJNI", message)

    /**
     * Called from native code to log with INFO priority.
     */
    @JvmStatic
    private fun JNI_LogI(message: String) = i("MavJNI", message)

    /**
     * Called from native code to log with WARN priority.
     */
    @JvmStatic
    private fun JNI_LogW(message: String) = w("MavJNI", message)

    /**
     * Called from native code to log with ERROR priority.
     */
    @JvmStatic
    private fun JNI_LogE(message: String) = e("MavJNI", message)

    /**
     * Called from native code to log with ASSERT priority.
     */
    @JvmStatic
    private fun JNI_LogF(message: String) = wtf("MavJNI", message)

    private fun emit(priority: Int, tag: String, message: String) {
        // Short messages go out as one record. A set callback takes precedence over Log.
        if (message.length < 4000) {
            val callback = logCallback
            if (callback != null) {
                callback(priority, tag, message)
                return
            }
            // Priority 7 goes through Log.wtf rather than Log.println.
            if (priority == Log.ASSERT) {
                Log.wtf(tag, message)
                return
            }
            Log.println(priority, tag, message)
        } else {
            // Split by line, then ensure each line can fit into Log's maximum length.
            var i = 0
            val length = message.length
            while (i < length) {
                var newline = message.indexOf('\n', i)
                // A last line without '\n' runs to the end of the message.
                newline = if (newline != -1) newline else length
                do {
                    // Each record holds at most 4000 characters, so a 9000-character line yields
                    // parts of 4000, 4000 and 1000.
                    val end = minOf(newline, i + 4000)
                    val part = message.substring(i, end)
                    // Read once per part so the callback cannot change to null between the check
                    // and the call.
                    val callback = logCallback
                    if (callback != null) {
                        callback(priority, tag, part)
                    } else if (priority == Log.ASSERT) {
                        Log.wtf(tag, part)
                    } else {
                        Log.println(priority, tag, part)
                    }
                    i = end
                } while (i < newline)
                // The last part of a line ends at newline, so this skips the '\n' itself. An empty
                // line between two '\n' still emits one empty record.
                i++
            }
        }
    }
}
