package com.evlalio.newenergy.ui.mine.viewmodel

import me.hgj.jetpackmvvm.base.viewmodel.BaseViewModel

/**
 * Holds no state or requests of its own; it only provides BaseViewModel for the mine screen.
 */
class MineViewModel : BaseViewModel()
