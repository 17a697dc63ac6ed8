package com.evlalio.newenergy.util

/** Which of the app's three page sets (tabs, hidden columns) is shown; see Constant.APP_SHOW_PAGE. */
enum class AppShowPage {
    Page1,
    Page2,
    Page3
}
