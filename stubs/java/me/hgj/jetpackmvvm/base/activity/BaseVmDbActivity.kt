// Stand-in for JetpackMvvm (me.hgj.jetpackmvvm) BaseVmDbActivity: data-binding activity that creates
// the view model of its first generic type and the binding of layoutId().
package me.hgj.jetpackmvvm.base.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.ViewModelProvider
import me.hgj.jetpackmvvm.base.viewmodel.BaseViewModel
import java.lang.reflect.ParameterizedType

abstract class BaseVmDbActivity<VM : BaseViewModel, DB : ViewDataBinding> : AppCompatActivity() {

    lateinit var mViewModel: VM

    lateinit var mDatabind: DB

    abstract fun layoutId(): Int

    abstract fun initView(savedInstanceState: Bundle?)

    abstract fun createObserver()

    abstract fun showLoading(message: String = "请求网络中...")

    abstract fun dismissLoading()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mDatabind = DataBindingUtil.setContentView(this, layoutId())
        mDatabind.lifecycleOwner = this
        mViewModel = ViewModelProvider(this).get(vmClass())
        initView(savedInstanceState)
        createObserver()
    }

    /** The VM type argument given where a subclass extends BaseVmDbActivity. */
    @Suppress("UNCHECKED_CAST")
    private fun vmClass(): Class<VM> {
        // Walks up the class hierarchy; the library reads only the direct superclass.
        var clazz: Class<*> = javaClass
        while (true) {
            val type = clazz.genericSuperclass
            if (type is ParameterizedType && type.rawType == BaseVmDbActivity::class.java) {
                return type.actualTypeArguments[0] as Class<VM>
            }
            clazz = clazz.superclass
        }
    }
}
