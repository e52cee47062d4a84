/*
 * A singleton callback that does nothing when it is invoked.
 */
package com.draretec.android.watch.lib.presenter

object NoopBlockOne : Function0<Unit> {
    override fun invoke() {

    }
}
