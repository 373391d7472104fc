/*
 * Hosts the login and register fragments in one container, recovering them by fixed tags or
 * creating them new. Login is shown first, and showRegister pushes registration over it.
 */
package com.joe.zatuji.module.login

import android.os.Bundle
import com.joe.zatuji.R
import com.joe.zatuji.base.BaseFragmentActivity
import com.joe.zatuji.module.login.login.LoginFragment
import com.joe.zatuji.module.login.register.RegisterFragment

class LoginActivity : BaseFragmentActivity() {

  private lateinit var loginFragment: LoginFragment
  private lateinit var registerFragment: RegisterFragment

  private val loginTag = "login"
  private val registerTag = "register"

  override fun getLayoutRes(): Int = R.layout.activity_login

  override fun initFragments(savedInstanceState: Bundle?) {
    // The tags here must match the ones passed to addFragment and pushFragment, or restored
    // fragments are not found and new ones are built.
    loginFragment = fragmentManager.findFragmentByTag(loginTag) as LoginFragment? ?: LoginFragment()
    registerFragment = fragmentManager.findFragmentByTag(registerTag) as RegisterFragment?
            ?: RegisterFragment()
  }

  override fun showDefaultFragment() {
    addFragment(loginFragment, R.id.fl_container_login, loginTag)
  }

  override fun createFragments() {
    loginFragment = LoginFragment()
    registerFragment = RegisterFragment()
  }

  override fun initViews() {

  }

  override fun initListeners() {

  }

  /**
   * Called by the login fragment's register button.
   */
  fun showRegister() {
    pushFragment(registerFragment, R.id.fl_container_login, registerTag)
  }

}
