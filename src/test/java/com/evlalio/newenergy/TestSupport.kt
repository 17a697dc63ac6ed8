package com.evlalio.newenergy

import android.os.Looper
import com.chad.library.adapter.base.module.BaseLoadMoreModule
import com.chad.library.adapter.base.loadmore.LoadMoreStatus
import com.evlalio.newenergy.server.StandInServer
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Starts the stand-in server once per test JVM, on the address the newenergy.server setting names.
 * It is kept in the system properties, which every Robolectric sandbox shares.
 */
fun startServer() {
    if (System.getProperties()["newenergy.test.server"] != null) return
    System.getProperties()["newenergy.test.server"] = StandInServer().apply { start() }
}

/** Runs [block] with the stand-in server stopped, so the app's requests fail, then starts it again. */
fun serverDown(block: () -> Unit) {
    val server = System.getProperties()["newenergy.test.server"]!!
    server.javaClass.getMethod("stop").invoke(server)
    try { block() } finally { server.javaClass.getMethod("start").invoke(server) }
}

/** Asks [loadMore] for the next page while the stand-in server is stopped, and waits for the failure. */
fun failLoadMore(loadMore: BaseLoadMoreModule) = serverDown {
    loadMore.loadMoreToLoading()
    waitUntil { loadMore.loadMoreStatus == LoadMoreStatus.Fail }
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
