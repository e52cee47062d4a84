package com.opensource.svgaplayer.entities

/**
 * SVG 路径命令：SVGAPathEntity 以此区分命令字母与参数
 */
object SVGAPathCommands {

    private val commands = setOf("M", "L", "H", "V", "C", "S", "Q", "R", "A", "Z", "m", "l", "h", "v", "c", "s", "q", "r", "a", "z")

    fun validMethods(): Set<String> = commands
}
