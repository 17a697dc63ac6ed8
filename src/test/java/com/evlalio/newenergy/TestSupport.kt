package com.evlalio.newenergy

import android.os.Looper
import com.evlalio.newenergy.server.StandInServer
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Starts the stand-in server once per test JVM, on the address the newenergy.server setting names. */
fun startServer() {
    if (System.getProperty("newenergy.test.server") != null) return
    StandInServer().start()
    System.setProperty("newenergy.test.server", "started")
}

/** Lets the main looper and the request threads run until [done] holds, or fails after [timeoutMs]. */
fun waitUntil(timeoutMs: Long = 5000, done: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (!done()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        Thread.sleep(20)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
    }
}
