// Stand-in for JetpackMvvm (me.hgj.jetpackmvvm) ext functions: requestNoCheck (run a request in the
// view model's scope) and parseState (dispatch a ResultState to callbacks).
package me.hgj.jetpackmvvm.ext

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import me.hgj.jetpackmvvm.base.activity.BaseVmDbActivity
import me.hgj.jetpackmvvm.base.fragment.BaseVmDbFragment
import me.hgj.jetpackmvvm.base.viewmodel.BaseViewModel
import me.hgj.jetpackmvvm.network.AppException
import me.hgj.jetpackmvvm.state.ResultState

/**
 * Runs [block] on the IO dispatcher and puts its result, unchecked, into [resultState] as a
 * success; any failure becomes an error state.
 */
fun <T> BaseViewModel.requestNoCheck(
    block: suspend () -> T,
    resultState: MutableLiveData<ResultState<T>>
) {
    viewModelScope.launch {
        val state: ResultState<T> = try {
            ResultState.onAppSuccess(withContext(Dispatchers.IO) { block() })
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            // Always code -1 here; the library maps known failures to their own codes.
            ResultState.onAppError(AppException(e))
        }
        resultState.value = state
    }
}

/**
 * Runs [block] on the IO dispatcher, then [success] with its result on the main thread; a failure
 * of either is handed to [error] as an AppException.
 */
fun <T> BaseViewModel.requestNoCheck(
    block: suspend () -> T,
    success: (T) -> Unit,
    error: (AppException) -> Unit = {}
) {
    viewModelScope.launch {
        try {
            val result = withContext(Dispatchers.IO) { block() }
            success(result)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            error(AppException(e))
        }
    }
}

private fun <T> dispatchState(
    resultState: ResultState<T>,
    onSuccess: (T) -> Unit,
    onError: ((AppException) -> Unit)?
) {
    // No loading state or callback here, unlike the library.
    when (resultState) {
        is ResultState.Success -> onSuccess(resultState.data)
        is ResultState.Error -> onError?.invoke(resultState.error)
    }
}

/** Hands a ResultState observed in a fragment to the callback of its kind. */
fun <T> BaseVmDbFragment<*, *>.parseState(
    resultState: ResultState<T>,
    onSuccess: (T) -> Unit,
    onError: ((AppException) -> Unit)? = null
) = dispatchState(resultState, onSuccess, onError)

/** Hands a ResultState observed in an activity to the callback of its kind. */
fun <T> BaseVmDbActivity<*, *>.parseState(
    resultState: ResultState<T>,
    onSuccess: (T) -> Unit,
    onError: ((AppException) -> Unit)? = null
) = dispatchState(resultState, onSuccess, onError)

/** The same, with the observing activity passed first. */
fun <T> parseState(
    activity: AppCompatActivity,
    resultState: ResultState<T>,
    onSuccess: (T) -> Unit,
    onError: ((AppException) -> Unit)? = null
) = dispatchState(resultState, onSuccess, onError)
