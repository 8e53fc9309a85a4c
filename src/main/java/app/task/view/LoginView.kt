package app.task.view

import com.garterel.uang.tugas.mvp.model.LoginEntity
import app.core.RootView

/**
 * Login screen contract: the login result, the end of its loading, and the terms and privacy pages.
 */
interface LoginView : RootView {

    fun hideLoginLoading()

    fun showLoginResult(data: LoginEntity)

    fun showPrivacyPolicy()

    fun showTerms()
}
