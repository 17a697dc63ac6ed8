// Stand-in for JetpackMvvm (me.hgj.jetpackmvvm) AppException: the error a request hands back, built
// from a response code and message, or from any failure thrown while requesting.
package me.hgj.jetpackmvvm.network

class AppException : Exception {

    var errCode: Int

    var errorMsg: String

    constructor(errCode: Int, error: String?) : super(error) {
        this.errCode = errCode
        this.errorMsg = error ?: ""
    }

    constructor(e: Throwable?) : super(e) {
        this.errCode = -1
        this.errorMsg = e?.message ?: e?.javaClass?.simpleName ?: "请求失败"
    }
}
