package app.log

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LoggableTest {
    class AVeryLongLoggableClassNameForTags : Loggable
    class ShortTag : Loggable

    @Test
    fun tagsAreTheSimpleClassNameCutTo23Characters() {
        assertEquals("AVeryLongLoggableClassN", AVeryLongLoggableClassNameForTags().getLogTag())
        assertEquals("ShortTag", ShortTag().getLogTag())
        assertEquals("AVeryLongLoggableClassN", createLogger(AVeryLongLoggableClassNameForTags::class.java).getLogTag())
        assertEquals("ShortTag", TagHelper.tagOf(ShortTag()))
    }

    @Test
    fun aLogCallWithoutAThrowableRecordsItsCallersFile() {
        ShortTag().logDebug("no throwable")
        // callerFile is a private top-level property, read by reflection through the Logger2Kt
        // file class. Renaming that file breaks this lookup.
        val callerFile = Class.forName("app.log.Logger2Kt").getDeclaredField("callerFile").apply { isAccessible = true }
        assertEquals("LoggableTest.kt", callerFile.get(null))
    }
}
