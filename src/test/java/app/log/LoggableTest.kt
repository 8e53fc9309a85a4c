package app.log

import org.junit.Assert.assertEquals
import org.junit.Test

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
}
