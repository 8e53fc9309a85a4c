// Stand-in for AndroidAutoSize's CustomAdapt interface (me.jessyan autosize): the library is not
// served here. Only the interface app/base/BaseActivity implements; nothing reads it, so screens
// keep the platform's density.
package me.jessyan.autosize.internal

interface CustomAdapt {

    fun isBaseOnWidth(): Boolean

    fun getSizeInDp(): Float
}
