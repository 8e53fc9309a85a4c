package app.helper.time

import java.util.Locale

/**
 * Formats a remaining time as HH:mm:ss, hours not wrapped at a day, e.g. 3_723_000 gives
 * "01:02:03".
 */
object CountdownFormatter {

    fun format(millis: Long): String {
        // The sub-second remainder is dropped, so anything under 1000 gives "00:00:00".
        val seconds = millis / 1000
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60)
    }
}
