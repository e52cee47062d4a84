/*
 * Callback for share results; onWxSuccess defaults to doing nothing.
 */
package com.draretec.voice.baselib.provider.route

interface SharedCallBack {
     fun onWxSuccess(platform:String){}
     fun onSuccess()
     fun onFailed()
     fun onCancel()
}
