package com.draretec.voice.common.voice

/**
 * IM 录音控件使用的录音器：与 AacVoiceRecorder 为同一个录音器
 */
typealias SyVoiceRecorder = AacVoiceRecorder
