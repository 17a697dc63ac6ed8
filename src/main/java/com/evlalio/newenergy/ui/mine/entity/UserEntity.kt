package com.evlalio.newenergy.ui.mine.entity

/**
 * @description 用户信息实体类
 */
data class UserEntity(
    //手机号
    var mobile: String?,
    //昵称
    var userName: String?,
    //性别
    var sex: String?,
    //生日
    var birthday: String?,
    //个性签名
    var sign: String?,
    //头像
    var logo: String?,
    //金币数
    var goldNum: String?
)
