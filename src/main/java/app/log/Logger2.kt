/*
 * Android logging helpers for any Loggable: each log function first records its caller's file and
 * line from a fresh Throwable's stack into two private fields. It then checks Log.isLoggable for
 * the tag and isLoggingEnabled, and writes the message prefixed with that caller position.
 * recordCaller must run before formatMessage in the same call, since formatMessage reads those
 * shared fields. isLoggingEnabled returns false here, so every check fails and nothing is written.
 */
package app.log

import android.util.Log
import org.json.JSONArray
import org.json.JSONObject

val Class<*>.tag
    get() = trimTag()

private var callerFile: String = ""

/**
 * callerFile and callerLine are set by recordCaller and read by formatMessage; -1 holds only until
 * the first log call.
 */
private var callerLine: Int = -1

fun Loggable.logDebug(message: Any?, t: Throwable? = null) {
    // Index 0 of this Throwable's stack is this function; the caller follows it, after the
    // generated default-argument method when t is left out.
    recordCaller(Throwable())

    val tag = this.logTag

    if (Log.isLoggable(tag, Log.DEBUG) && isLoggingEnabled) {
        // When a throwable is given, it is logged with its stack trace and the function returns,
        // so the plain call below runs only when t is null.
        t?.let {
            Log.d(tag, formatMessage(message.toString()), t)
            return
        }
        Log.d(tag, formatMessage(message.toString()))
    }
}

fun Loggable.logError(message: Any?, t: Throwable? = null) {
    recordCaller(Throwable())

    val tag = this.logTag

    if (Log.isLoggable(tag, Log.ERROR) && isLoggingEnabled) {
        t?.let {
            Log.e(tag, formatMessage(message.toString()), t)
            return
        }
        Log.e(tag, formatMessage(message.toString()))
    }
}


fun Loggable.logInfo(message: Any?, t: Throwable? = null) {

    recordCaller(Throwable())

    val tag = this.logTag

    if (Log.isLoggable(tag, Log.INFO) && isLoggingEnabled) {
        t?.let {
            Log.i(tag, formatMessage(message.toString()), t)
            return
        }
        Log.i(tag, formatMessage(message.toString()))
    }
}

fun Loggable.logJson(isError: Boolean, message: () -> String) {

    // The lambda runs before the level and enabled checks, so it is evaluated even when nothing
    // gets logged.
    var msg = message.invoke()

    recordCaller(Throwable())

    if (Log.isLoggable(logTag, if (isError) Log.ERROR else Log.INFO) && isLoggingEnabled) {

        if (msg.isBlank()) {
            if (isError) Log.e(logTag, "Blank json information")
            else Log.i(logTag, "Blank json information")
            return
        }

        try {
            // Only text whose first and last characters are matching braces or brackets is parsed
            // and reindented by 4 spaces; for example, [1,2] prints each element on its own line.
            msg = when {
                msg.startsWith("{") && msg.endsWith("}") -> {
                    JSONObject(msg).toString(4)
                }
                msg.startsWith("[") && msg.endsWith("]") -> {
                    JSONArray(msg).toString(4)
                }
                else -> {
                    "bad json information: ($msg)"
                }
            }
        } catch (e: Exception) {
            // A parse error keeps the raw text, prefixed by the message of the exception's cause
            // and a line break.
            msg =
                e.cause?.message + System.getProperty("line.separator") + ": " + msg
        }

        if (isError) Log.e(logTag, msg)
        else Log.i(logTag, msg)
    }
}

fun Loggable.logVerbose(message: () -> Any?) {

    recordCaller(Throwable())

    if (Log.isLoggable(this.logTag, Log.VERBOSE) && isLoggingEnabled) {
        Log.v(this.logTag, formatMessage(message.invoke().toString()))
    }
}

inline val Loggable.logTag: String
    get() = this.getLogTag()

val isLoggingEnabled: Boolean
    get() = false

/**
 * The tag comes from the given class, not from the anonymous object's own class that the default
 * getLogTag would use.
 */
fun createLogger(clazz: Class<*>): Loggable {
    return object : Loggable {
        override fun getLogTag(): String = clazz.tag
    }
}

private fun recordCaller(t: Throwable) {
    // Skips the generated default-argument method that sits between a log function and its
    // caller. Falls back to an empty file name and line 0 when stack information is missing.
    val caller = t.stackTrace.drop(1).firstOrNull { !it.methodName.endsWith("\$default") }
    callerFile = (caller?.fileName ?: "")
    callerLine = (caller?.lineNumber ?: 0)
}

private fun formatMessage(msg: Any?): String = "($callerFile:$callerLine): $msg"

// Cut the class name to at most 23 characters for use as a log tag
private fun Class<*>.trimTag(): String =
    simpleName.run {
        // Log.isLoggable can throw for tags over 23 characters on older Android releases; a
        // 30-character name keeps its first 23.
        if (length > 23) {
            substring(0, 23)
        } else this
    }
