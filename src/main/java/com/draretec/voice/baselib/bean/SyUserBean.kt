package com.draretec.voice.baselib.bean

/**
 * Display name used together with USERID_VISITOR for visitors.
 */
const val USERNAME_VISITOR = "游客"
/** 游客的默认ID */
const val USERID_VISITOR = 1000000000
