// Stand-in for JetpackMvvm (me.hgj.jetpackmvvm) BaseViewModel: the view models' common base.
package me.hgj.jetpackmvvm.base.viewmodel

import androidx.lifecycle.ViewModel

/**
 * No loadingChange, unlike the library's.
 */
open class BaseViewModel : ViewModel()
