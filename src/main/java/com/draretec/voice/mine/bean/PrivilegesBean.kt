package com.draretec.voice.mine.bean

/**
 * 等级特权：name 自 level 级起拥有
 */
class PrivilegesBean(val list: List<Privilege> = emptyList()) {
    class Privilege(val name: String = "", val level: Int = 0)
}
