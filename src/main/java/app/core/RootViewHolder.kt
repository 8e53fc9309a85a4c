/*
 * Holds one nullable view. The private setter means only setRootView or clearRootView change it.
 */
package app.core

open class RootViewHolder<V : RootView> {
    var rootView : V? = null
        private set

    open fun setRootView(rootView : V) {
        this.rootView = rootView
    }

    open fun clearRootView() {
        this.rootView = null
    }
}
