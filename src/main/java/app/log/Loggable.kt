package app.log

/**
 * Defines a log tag provider.
 */
interface Loggable {

    /**
     * Default tag is the simple class name cut to 23 characters.
     */
    fun getLogTag(): String = javaClass.tag
}
