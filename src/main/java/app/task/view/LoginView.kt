package app.task.view

import com.garterel.uang.tugas.mvp.model.LoginEntity
import app.core.RootView

/**
 * Login screen contract; loading is shown and hidden around a result or failure.
 */
interface LoginView : RootView {

    fun hideLoginLoading()

    fun showLoginResult(data: LoginEntity)

    fun onLoginFailed()

    fun showLoginLoading()
}
