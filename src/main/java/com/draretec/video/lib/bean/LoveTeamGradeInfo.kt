package com.draretec.video.lib.bean

/**
 * 真爱团等级信息
 */
class LoveTeamGradeInfo
