package com.evlalio.newenergy

import androidx.lifecycle.MutableLiveData
import com.evlalio.newenergy.ui.home.entity.CommendDataEntity
import com.evlalio.newenergy.ui.home.viewmodel.CommendViewModel
import com.evlalio.newenergy.ui.home.viewmodel.HomeNewsViewModel
import com.evlalio.newenergy.ui.home.viewmodel.NormalDetailViewModel
import com.evlalio.newenergy.ui.qa.viewmodel.QaViewModel
import me.hgj.jetpackmvvm.state.ResultState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The view models post what the stand-in server computes from their request (stubs/server/data.json),
 * and a refused request reaches their LiveData as an error state.
 */
@RunWith(RobolectricTestRunner::class)
class ApiTest {
    @Before
    fun server() = startServer()

    /** Clears [live], runs [call] and waits for the state the view model posts. */
    private fun <T> post(live: MutableLiveData<ResultState<T>>, call: () -> Unit): ResultState<T> {
        live.value = null
        call()
        waitUntil { live.value != null }
        return live.value!!
    }

    private fun <T> data(state: ResultState<T>): T = (state as ResultState.Success<T>).data

    private fun errCode(state: ResultState<*>) = (state as ResultState.Error).error.errCode

    @Test
    fun commendFeedPagesTheKeptColumnsAndRefusesABadPage() {
        val vm = CommendViewModel()
        val rows = data(post(vm.listData) { vm.getCommendData(1) }).map { it as CommendDataEntity }
        val banner = data(vm.listDataBanner.value!!)
        // Page1 keeps columns 14, 16, 7, 1 and 17: articles 1001-1010, three of them in the banner
        assertEquals(3, banner.size)
        assertEquals((1001..1010).map { "$it" }.toSet(), (rows + banner).map { it.id }.toSet())
        assertEquals(10, rows.size + banner.size)
        assertTrue(data(post(vm.listData) { vm.getCommendData(2) }).isEmpty())
        assertTrue(data(vm.listDataBanner.value!!).isEmpty())
        // a page the server cannot read ("pageNumber":"null") comes back as a refusal
        assertEquals(400, errCode(post(vm.listData) { vm.getCommendData(null) }))
    }

    @Test
    fun columnFeedGivesOnlyThatColumn() {
        val vm = HomeNewsViewModel()
        val rows = data(post(vm.listData) { vm.getCommendData("14", 1) }).map { it as CommendDataEntity }
        assertEquals(setOf("1001", "1006"), rows.map { it.id }.toSet())
        assertTrue(rows.all { it.columnId == "14" && it.title!!.isNotEmpty() })
        assertEquals(setOf("1002", "1007"), data(post(vm.listData) { vm.getCommendData("16", 1) })
            .map { (it as CommendDataEntity).id }.toSet())
        assertTrue(data(post(vm.listData) { vm.getCommendData("14", 2) }).isEmpty())
        assertEquals(400, errCode(post(vm.listData) { vm.getCommendData("14", null) }))
    }

    @Test
    fun detailById() {
        val vm = NormalDetailViewModel()
        val found = data(post(vm.liveData) { vm.getNormalDetailData("1006") })
        assertTrue(found.isSucces)
        assertEquals("钙钛矿电池效率取得突破", found.data.title)
        assertTrue(found.data.content!!.isNotEmpty())
        val missing = data(post(vm.liveData) { vm.getNormalDetailData("9999") })
        assertFalse(missing.isSucces)
        assertEquals(404, missing.responseCode)
        assertTrue(missing.responseMsg.isNotEmpty())
    }

    @Test
    fun qaListLeavesOutTheTestAuthorAndPages() {
        val vm = QaViewModel()
        val rows = data(post(vm.listData) { vm.getQaList(1) })
        assertEquals(setOf("2001", "2002", "2003", "2005"), rows.map { it.pid }.toSet())
        assertEquals("3", rows.first { it.pid == "2001" }.commentNum)
        assertTrue(data(post(vm.listData) { vm.getQaList(2) }).isEmpty())
        assertEquals(400, errCode(post(vm.listData) { vm.getQaList(null) }))
    }
}
