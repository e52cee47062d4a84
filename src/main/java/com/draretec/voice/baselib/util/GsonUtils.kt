package com.draretec.voice.baselib.util

import com.google.gson.Gson

object GsonUtils {

    private val gson: Gson by lazy { Gson() }

    /**
     * 对象转Json字符串
     * @param T Class type.
     * @param obj Object of T.
     * @return a String of Json format.
     */
    fun <T> bean2Json(obj: T): String {
        // Null is serialized according to the Gson defaults in use here.
        return gson.toJson(obj)
    }

    /**
     * Json字符转对象
     *
     * @param json  a String of Json format.
     * @param clazz Class type.
     * @return an Object of T, or null if failed in case of an exception.
     */
    fun <T> json2Bean(json: String, clazz: Class<T>): T? {
        // Any parse failure, such as malformed JSON, is logged and yields null, so callers cannot
        // tell it apart from a JSON null literal.
        var bean: T? = null
        try {
            bean = gson.fromJson(json, clazz)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return bean
    }

}
