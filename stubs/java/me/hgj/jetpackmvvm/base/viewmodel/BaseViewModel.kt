// Stand-in for JetpackMvvm (me.hgj.jetpackmvvm) BaseViewModel: a ViewModel whose requests can ask the
// hosting BaseVmDbActivity/BaseVmDbFragment to show or hide its loading UI.
package me.hgj.jetpackmvvm.base.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

open class BaseViewModel : ViewModel() {
    /** A message shows the host's loading UI, null dismisses it; the base activity/fragment observe it. */
    val loadingChange = MutableLiveData<String?>()
}
