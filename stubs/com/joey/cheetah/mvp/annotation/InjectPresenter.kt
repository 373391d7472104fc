// Stand-in for the maker's cheetah library (not served): marks the presenter field a base screen drives.
package com.joey.cheetah.mvp.annotation

@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class InjectPresenter
