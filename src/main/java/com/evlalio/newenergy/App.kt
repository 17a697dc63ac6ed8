package com.evlalio.newenergy

import android.app.Application
import android.content.Context
import com.tencent.mmkv.MMKV

/**
 * Starts MMKV and keeps the application so helpers such as Utils and showToast can reach a context.
 */
class App : Application() {

    companion object {
        lateinit var instance: App

        @JvmStatic
        val context: Context
            get() = instance
    }

    override fun onCreate() {
        super.onCreate()
        // Set before MMKV and before anything reads App.context; reading context earlier throws
        // UninitializedPropertyAccessException.
        instance = this
        MMKV.initialize(this)
    }
}
