package com.draretec.voice.voice.lib.bean

/**
 * 一首播完后自动切到下一首
 */
class MusicAutoChanged
