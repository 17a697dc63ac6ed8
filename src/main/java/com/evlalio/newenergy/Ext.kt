package com.evlalio.newenergy

import android.os.SystemClock
import android.view.View
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

/** A short toast with [msg]. */
fun showToast(msg: String?) {
    Toast.makeText(App.context, msg, Toast.LENGTH_SHORT).show()
}

/** A short toast with the string [resId]. */
fun showToast(@StringRes resId: Int) {
    Toast.makeText(App.context, resId, Toast.LENGTH_SHORT).show()
}

/** Gives the toolbar the theme's back arrow; tapping it runs [back]. */
fun Toolbar.init(activity: AppCompatActivity, back: () -> Unit) {
    // An icon set in the layout is kept; the theme's homeAsUpIndicator is fetched only when there
    // is none.
    if (navigationIcon == null) {
        val a = context.obtainStyledAttributes(intArrayOf(android.R.attr.homeAsUpIndicator))
        navigationIcon = a.getDrawable(0)
        // A TypedArray must be recycled once read.
        a.recycle()
    }
    setNavigationOnClickListener { back() }
}

/**
 * Without its own JVM name, this would clash with the extension above, which compiles to the same
 * JVM signature.
 */
@JvmName("initToolbar")
fun init(toolbar: Toolbar, activity: AppCompatActivity, back: () -> Unit) = toolbar.init(activity, back)

/** Minimum time between two clicks that are both handled. */
private const val FAST_CLICK_INTERVAL = 500L

/** Like setOnClickListener, but a click within 500 ms of the last handled one is ignored. */
fun View.setOnFastClickListener(action: (View) -> Unit) {
    setOnClickListener(object : View.OnClickListener {
        // Each listener keeps its own time, so every view is throttled separately.
        private var lastClick = 0L
        override fun onClick(v: View) {
            val now = SystemClock.elapsedRealtime()
            // Zero means no click yet, so the first click always runs. If a click is handled at
            // 1000 ms, one at 1400 is ignored and one at 1500 runs. Ignored clicks do not move
            // lastClick.
            if (lastClick != 0L && now - lastClick < FAST_CLICK_INTERVAL) return
            lastClick = now
            action(v)
        }
    })
}

/**
 * Same JVM signature clash as initToolbar.
 */
@JvmName("setOnFastClickListenerOf")
fun setOnFastClickListener(view: View, action: (View) -> Unit) = view.setOnFastClickListener(action)
