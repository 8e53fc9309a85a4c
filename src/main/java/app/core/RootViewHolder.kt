package app.core

open class RootViewHolder {
    var rootView : RootView? = null
        private set

    /**
     * Holds a single view; a later call replaces the earlier one.
     */
    open fun setRootView(rootView : RootView) {
        this.rootView = rootView
    }

    /**
     * Drops the reference so the holder does not keep a destroyed view.
     */
    open fun clearRootView() {
        this.rootView = null
    }
}
