package com.evlalio.newenergy.util

import com.evlalio.newenergy.ui.glod.entity.DayTaskEntity
import com.evlalio.newenergy.ui.glod.entity.NewHandEntity
import com.tencent.mmkv.MMKV
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Gold tasks. A daily task counts once per calendar day (MMKV keeps the date it was last done), a
 * new-hand task once ever (MMKV keeps a flag). Finishing a task adds its goldNum to USER_GOLD_NUM.
 */
object GoldUtil {
    private const val USER_GOLD_NUM = "USER_GOLD_NUM"

    private val allTasks = listOf(
        GoldType.DaySign, GoldType.ReadInfo, GoldType.ReadMatch, GoldType.ReadComment,
        GoldType.FirstLogin, GoldType.UpdateNickName, GoldType.FollowUser
    )

    /** Today's daily tasks; the same as [getDayTask]. */
    val dayTask: DayTaskEntity
        @JvmName("dayTaskState")
        get() = getDayTask()

    /** The one-time tasks. */
    val newHand: NewHandEntity
        get() = NewHandEntity(
            isDone(GoldType.FirstLogin),
            isDone(GoldType.UpdateNickName),
            isDone(GoldType.FollowUser)
        )

    fun getDayTask(): DayTaskEntity = DayTaskEntity(
        isDone(GoldType.DaySign),
        isDone(GoldType.ReadInfo),
        isDone(GoldType.ReadMatch),
        isDone(GoldType.ReadComment)
    )

    /** How many of the seven tasks are not done yet. */
    fun getUndoneNum(): Int = allTasks.count { !isDone(it) }

    /** Marks [type] done and pays its gold, unless it already counts as done. */
    fun updateDate(type: GoldType) {
        if (isDone(type)) return
        val kv = MMKV.defaultMMKV()
        if (isDaily(type)) kv.putString(key(type), today()) else kv.putBoolean(key(type), true)
        val gold = (kv.getString(USER_GOLD_NUM, "0")?.toIntOrNull() ?: 0) + type.goldNum.toInt()
        kv.putString(USER_GOLD_NUM, gold.toString())
    }

    private fun isDone(type: GoldType): Boolean {
        val kv = MMKV.defaultMMKV()
        return if (isDaily(type)) kv.getString(key(type), null) == today()
        else kv.getBoolean(key(type), false)
    }

    private fun isDaily(type: GoldType) = when (type) {
        GoldType.DaySign, GoldType.ReadInfo, GoldType.ReadMatch, GoldType.ReadComment -> true
        GoldType.FirstLogin, GoldType.UpdateNickName, GoldType.FollowUser -> false
    }

    private fun key(type: GoldType) = when (type) {
        GoldType.DaySign -> "GOLD_TASK_DAY_SIGN"
        GoldType.ReadInfo -> "GOLD_TASK_READ_INFO"
        GoldType.ReadMatch -> "GOLD_TASK_READ_MATCH"
        GoldType.ReadComment -> "GOLD_TASK_READ_COMMENT"
        GoldType.FirstLogin -> "GOLD_TASK_FIRST_LOGIN"
        GoldType.UpdateNickName -> "GOLD_TASK_UPDATE_NICK_NAME"
        GoldType.FollowUser -> "GOLD_TASK_FOLLOW_USER"
    }

    private fun today(): String = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(Date())
}
