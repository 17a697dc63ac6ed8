package com.evlalio.newenergy.ui.mine.view

/**
 * The login screen the "mine" tab opens; the same screen as NewLogin2Activity, on that screen's layout.
 */
class NewLogin3Activity : NewLogin2Activity()
