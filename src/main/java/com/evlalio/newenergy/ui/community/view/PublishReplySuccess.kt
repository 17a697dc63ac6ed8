/*
 * When a reply has been posted, waits 1.5 seconds and hides loading, calls
 * GoldUtil.updateDate(ReadComment), toasts, then finishes with RESULT_OK.
 */
package com.evlalio.newenergy.ui.community.view

import android.app.Activity
import com.evlalio.newenergy.showToast
import com.evlalio.newenergy.util.GoldType
import com.evlalio.newenergy.util.GoldUtil
import kotlinx.coroutines.delay

//region 回复帖子成功后回调
internal suspend fun PublishReplyActivity.publishSuccess(){
    delay(1500)
    dismissLoading()
    //增加每日阅读评论值
    GoldUtil.updateDate(GoldType.ReadComment)
    showToast("发表成功")
    setResult(Activity.RESULT_OK)
    finish()
}
//endregion
