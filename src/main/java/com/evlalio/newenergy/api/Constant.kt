/*
 * Holds app-wide settings: the page configuration, the server nickname shown as the app name, and
 * the server address.
 */
package com.evlalio.newenergy.api

import com.evlalio.newenergy.util.AppShowPage

object Constant {
    //当前展示的页面配置
    var APP_SHOW_PAGE: AppShowPage = AppShowPage.Page1

    //服务器上本应用发布内容使用的昵称，显示时替换为应用名
    const val REQUEST_APP_NICK_NAME = "新能源小编"

    //服务器地址，由系统属性 newenergy.server 设置
    val BASE_URL: String = System.getProperty("newenergy.server", "http://localhost:8089/")
}
