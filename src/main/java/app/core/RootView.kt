/*
 * Declares a view contract whose single member, detach, implementers provide.
 */
package app.core

interface RootView {
    fun detach()
}
