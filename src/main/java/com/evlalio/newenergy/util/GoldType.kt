/*
 * Defines the fixed set of gold-reward actions, each a singleton pairing a display label with its
 * gold amount, stored as text such as "100" or "10".
 */
package com.evlalio.newenergy.util

/**
 * Being sealed, a when over these objects can be exhaustive; both fields are var, so a
 * reassignment changes the value for every user of that singleton.
 */
sealed class GoldType(var name: String, open var goldNum: String) {
    //首次登陆
    object FirstLogin : GoldType("首次登陆", "100")
    //修改昵称
    object UpdateNickName : GoldType("修改昵称", "100")
    //关注用户
    object FollowUser : GoldType("关注用户", "100")
    //每日签到
    object DaySign : GoldType("每日签到", "10")
    //阅读1篇资讯
    object ReadInfo : GoldType("阅读1篇资讯", "10")
    //查看1场比赛
    object ReadMatch : GoldType("查看1场比赛", "10")
    //社区参与1次评论
    object ReadComment : GoldType("社区参与1次评论", "10")
}
