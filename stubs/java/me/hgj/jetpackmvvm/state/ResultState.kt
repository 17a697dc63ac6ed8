// Stand-in for JetpackMvvm (me.hgj.jetpackmvvm) ResultState: success / error of a request,
// carried in a LiveData, plus paresResult to publish a success.
package me.hgj.jetpackmvvm.state

import android.os.Looper
import androidx.lifecycle.MutableLiveData
import me.hgj.jetpackmvvm.network.AppException

sealed class ResultState<out T> {
    companion object {
        fun <T> onAppSuccess(data: T): ResultState<T> = Success(data)
        fun <T> onAppError(error: AppException): ResultState<T> = Error(error)
    }

    data class Success<out T>(val data: T) : ResultState<T>()
    data class Error(val error: AppException) : ResultState<Nothing>()
}

/** Publishes [result] as a success: set at once on the main thread, posted from any other. */
fun <T> MutableLiveData<ResultState<T>>.paresResult(result: T) {
    // Always a success; the library checks the response first.
    if (Looper.myLooper() == Looper.getMainLooper()) {
        value = ResultState.onAppSuccess(result)
    } else {
        postValue(ResultState.onAppSuccess(result))
    }
}
