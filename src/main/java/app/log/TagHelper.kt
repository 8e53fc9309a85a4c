package app.log

/**
 * Log tags for objects that supply their own, with the same 23 character cut as [Loggable].
 */
object TagHelper {

    /**
     * The tag comes from the runtime class, so subclasses get their own.
     */
    fun tagOf(obj: Any): String = obj.javaClass.tag
}
