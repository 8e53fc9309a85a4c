/*
 * Supplies a fragment skeleton: the layout id a subclass returns is inflated in onCreateView, and
 * once the view exists initData runs before initViews, so views can be set up from data already
 * prepared.
 */
package app.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.CallSuper
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import app.log.Loggable
import app.log.TagHelper

/**
 * Fragment 基类
 * 包含：
 *   - 页面标准生命周期流程
 */
abstract class BaseFragment : Fragment(), Loggable {

    @CallSuper
    override fun getLogTag(): String {
        return TagHelper.tagOf(this)
    }

    @CallSuper
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(getLayoutId(), null)
    }

    @CallSuper
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initData comes first, so a subclass's initViews can rely on anything initData has set
        // up.
        initData()
        initViews()
    }

    @LayoutRes
    abstract fun getLayoutId(): Int

    abstract fun initViews()

    abstract fun initData()

    @CallSuper
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
