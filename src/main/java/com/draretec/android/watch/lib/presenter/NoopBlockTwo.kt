/*
 * A second singleton callback whose invoke has an empty body.
 */
package com.draretec.android.watch.lib.presenter

object NoopBlockTwo : Function0<Unit> {
    override fun invoke() {

    }
}
