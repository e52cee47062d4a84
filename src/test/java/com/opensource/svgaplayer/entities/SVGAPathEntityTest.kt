package com.opensource.svgaplayer.entities

import android.graphics.Path
import android.graphics.PathMeasure
import android.graphics.RectF
import com.draretec.voice.client.testsupport.AppTest
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SVGAPathEntityTest : AppTest() {

    private fun path(value: String) = Path().also { SVGAPathEntity(value).buildPath(it) }

    private fun length(path: Path) = PathMeasure(path, false).length

    @Test
    fun horizontalAndVerticalLinesStartFromTheCurrentPoint() {
        // H keeps the current y, V the current x, whatever command set the point
        val bounds = RectF()
        path("M10,20 H50 V80").computeBounds(bounds, true)
        assertEquals(RectF(10f, 20f, 50f, 80f), bounds)
        assertEquals(80f, length(path("M0 0 L30 40 H60")), 0.01f)
        assertEquals(90f, length(path("M0 0 l30 40 V0")), 0.01f)
        assertEquals(30f, length(path("M0 0 C0 10 0 10 0 20 H10 V20")), 0.5f)
    }
}
