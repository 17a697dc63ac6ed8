// Stand-in for the data-binding mapper of BaseRecyclerViewAdapterHelper (com.chad.library), which the
// served 3.0.14 does not carry: the app's own mapper lists it in collectDependencies(); like the
// JetpackMvvm one it maps nothing.
package com.chad.library;

public class DataBinderMapperImpl extends me.hgj.jetpackmvvm.DataBinderMapperImpl {
}
