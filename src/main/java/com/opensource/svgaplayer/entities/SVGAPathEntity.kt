/*
 * Turns an SVG path-data string into an android.graphics.Path and caches the result, so later
 * calls only copy it. buildPath splits the string at command letters and hands each run of numbers
 * to operate along with the last command seen. operate parses up to six floats and issues the
 * matching Path call. It also moves the tracked pen position and the subpath start, which H, V and
 * Z read.
 */
package com.opensource.svgaplayer.entities

import android.graphics.Path
import com.opensource.svgaplayer.utils.SVGAPoint
import java.util.StringTokenizer

class SVGAPathEntity(originValue: String) {

    /**
     * Commas become spaces so an argument run can be split on spaces alone, e.g. "10,20" becomes
     * "10 20".
     */
    private val replacedValue: String = if (originValue.contains(",")) {
        originValue.replace(",", " ")
    } else {
        originValue
    }
    /**
     * Set on the first build. After that buildPath copies it, so each instance parses its string
     * once.
     */
    private var cachedPath: Path? = null
    private var point = SVGAPoint(0.0f, 0.0f, 0.0f)
    /**
     * start remembers where the current subpath began, for Z. Both it and point begin at the
     * origin.
     */
    private var start = point

    fun buildPath(toPath: Path) {
        cachedPath?.let {
            toPath.set(it)
            return
        }
        val path = Path()
        var method = ""
        // Delimiters are returned as tokens, so "M10 20L30 40" yields "M", "10 20", "L", "30 40".
        val svFragments = StringTokenizer(replacedValue, "MLHVCSQRAZmlhvcsqraz", true)
        while (svFragments.hasMoreTokens()) {
            val command = svFragments.nextToken()
            if (command.isEmpty()) {
                continue
            }
            // A command token only switches the current method. Its numbers arrive in the next
            // token.
            if (SVGAPathCommands.validMethods().contains(command)) {
                method = command
                // Close commands carry no arguments, so they are applied right away
                if (command == "Z" || command == "z") {
                    operate(path, command, StringTokenizer("", ""))
                }
            } else {
                // A run holding more numbers than the command uses is applied once with the
                // leading values, e.g. L with "10 20 30 40" draws only to (10,20).
                operate(path, method, StringTokenizer(command, " "))
            }
        }
        cachedPath = path
        toPath.set(path)
    }

    /**
     * Missing arguments stay 0, so L with "5" becomes lineTo(5, 0).
     */
    private fun operate(path: Path, method: String, args: StringTokenizer) {
        var arr1 = 0.0f
        var arr2 = 0.0f
        var arr3 = 0.0f
        var arr4 = 0.0f
        var arr5 = 0.0f
        var arr6 = 0.0f
        var index = 0
        // A token that is not a number ends parsing through the swallowed exception. The floats
        // read so far are kept and the command still runs.
        try {
            while (args.hasMoreTokens()) {
                val value = args.nextToken()
                if (value.isEmpty()) {
                    continue
                }
                if (index == 0) {
                    arr1 = value.toFloat()
                }
                if (index == 1) {
                    arr2 = value.toFloat()
                }
                if (index == 2) {
                    arr3 = value.toFloat()
                }
                if (index == 3) {
                    arr4 = value.toFloat()
                }
                if (index == 4) {
                    arr5 = value.toFloat()
                }
                if (index == 5) {
                    arr6 = value.toFloat()
                }
                index++
            }
        } catch (e: Exception) {
        }
        // M and m set point here. The later when then copies that point into start.
        if (method == "M") {
            path.moveTo(arr1, arr2)
            point = SVGAPoint(arr1, arr2, 0.0f)
        }
        else if (method == "m") {
            path.rMoveTo(arr1, arr2)
            point = SVGAPoint(point.x + arr1, point.y + arr2, 0.0f)
        }

        if (method == "L") {
            path.lineTo(arr1, arr2)
        }
        else if (method == "l") {
            path.rLineTo(arr1, arr2)
        }

        if (method == "C") {
            path.cubicTo(arr1, arr2, arr3, arr4, arr5, arr6)
        }
        else if (method == "c") {
            path.rCubicTo(arr1, arr2, arr3, arr4, arr5, arr6)
        }

        if (method == "Q") {
            path.quadTo(arr1, arr2, arr3, arr4)
        }
        else if (method == "q") {
            path.rQuadTo(arr1, arr2, arr3, arr4)
        }

        // Absolute H and V need the current pen coordinate for the other axis, which is why point
        // is tracked alongside the Path.
        if (method == "H") {
            path.lineTo(arr1, point.y)
        }
        else if (method == "h") {
            path.rLineTo(arr1, 0.0f)
        }

        if (method == "V") {
            path.lineTo(point.x, arr1)
        }
        else if (method == "v") {
            path.rLineTo(0.0f, arr1)
        }

        // Both cases close the subpath the same way. Afterwards the pen returns to start.
        if (method == "Z") {
            path.close()
        }
        else if (method == "z") {
            path.close()
        }
        // The pen after this command: H keeps its y, V its x, and Z returns to the subpath start
        point = when (method) {
            "M", "m" -> point.also { start = it }
            "L" -> SVGAPoint(arr1, arr2, 0.0f)
            "l" -> SVGAPoint(point.x + arr1, point.y + arr2, 0.0f)
            "C" -> SVGAPoint(arr5, arr6, 0.0f)
            "c" -> SVGAPoint(point.x + arr5, point.y + arr6, 0.0f)
            "Q" -> SVGAPoint(arr3, arr4, 0.0f)
            "q" -> SVGAPoint(point.x + arr3, point.y + arr4, 0.0f)
            "H" -> SVGAPoint(arr1, point.y, 0.0f)
            "h" -> SVGAPoint(point.x + arr1, point.y, 0.0f)
            "V" -> SVGAPoint(point.x, arr1, 0.0f)
            "v" -> SVGAPoint(point.x, point.y + arr1, 0.0f)
            "Z", "z" -> start
            else -> point
        }
    }

}
