package com.draretec.voice.baselib.util

import android.content.Context
import android.content.SharedPreferences
import com.draretec.voice.baselib.BaseApplication

/**
 * SharedPreferences 读写，按文件名分组；对象以 JSON 保存
 */
object SpHelper {

    private fun sp(file: String): SharedPreferences =
        BaseApplication.INSTANCE.getSharedPreferences(file, Context.MODE_PRIVATE)

    @Suppress("UNCHECKED_CAST")
    fun <T> get(file: String, key: String, default: T): T {
        val sp = sp(file)
        return when (default) {
            is String -> sp.getString(key, default)
            is Int -> sp.getInt(key, default)
            is Boolean -> sp.getBoolean(key, default)
            is Long -> sp.getLong(key, default)
            is Float -> sp.getFloat(key, default)
            else -> throw IllegalArgumentException("unsupported type for $key")
        } as T
    }

    fun put(file: String, key: String, value: Any) {
        val editor = sp(file).edit()
        when (value) {
            is String -> editor.putString(key, value)
            is Int -> editor.putInt(key, value)
            is Boolean -> editor.putBoolean(key, value)
            is Long -> editor.putLong(key, value)
            is Float -> editor.putFloat(key, value)
            else -> throw IllegalArgumentException("unsupported type for $key")
        }
        editor.apply()
    }

    /** A String is stored as it is (already JSON); any other object as its JSON. */
    fun putObject(file: String, key: String, value: Any) {
        put(file, key, value as? String ?: GsonUtils.bean2Json(value))
    }

    fun <T> getObject(file: String, key: String, clazz: Class<T>): T? {
        val json = sp(file).getString(key, "")
        if (json.isNullOrEmpty()) {
            return null
        }
        return GsonUtils.json2Bean(json, clazz)
    }

    fun remove(file: String, key: String) {
        sp(file).edit().remove(key).apply()
    }

    fun clear(file: String) {
        sp(file).edit().clear().apply()
    }
}
