/*
 * After a 1.5 second pause, hides loading, records GoldType.ReadComment through GoldUtil, shows a
 * toast, returns RESULT_OK and closes the answer screen.
 */
package com.evlalio.newenergy.ui.qa.view

import android.app.Activity
import com.evlalio.newenergy.showToast
import com.evlalio.newenergy.util.GoldType
import com.evlalio.newenergy.util.GoldUtil
import kotlinx.coroutines.delay

suspend fun PublishAnswerActivity.publishSuccess() {
    delay(1500)
    dismissLoading()
    GoldUtil.updateDate(GoldType.ReadComment)
    showToast("提交成功")
    setResult(Activity.RESULT_OK)
    finish()
}
