/*
 * Wraps the private "Data" preferences file, which holds a "state" flag and the URL to load.
 * Values that are empty or the text "null" count as missing. Writes use apply, so they reach disk
 * asynchronously but later reads see them at once.
 */
package com.lorvinia.jou.utils

import android.content.Context
import android.content.SharedPreferences
import com.lorvinia.jou.constants.Constants

class SPClass(context: Context) {

    private val data : SharedPreferences = context.getSharedPreferences("Data", Context.MODE_PRIVATE)

    fun saveState() {
        val editor = data.edit()
        editor.putBoolean("state", false)
        editor.apply()
    }

    private fun saveUrl(url: String) {
        val editor = data.edit()
        editor.putString("url", url)
        editor.apply()
    }

    private fun isValid(v: String): Boolean {
        return v.isNotEmpty() && v != "null"
    }

    /**
     * Example: ("abc", "q=1") gives MAIN_URL + "abc?q=1", and ("null", "q=1") gives MAIN_URL +
     * "?q=1". A missing sub stores nothing and keeps the previous url.
     */
    fun saveSubUrl(deepLink: String, sub : String) {
        if (isValid(deepLink)&&isValid(sub))
            saveUrl(Constants.MAIN_URL + deepLink + "?" + sub)
        else if (isValid(sub))
            saveUrl(Constants.MAIN_URL + "?" + sub)
    }

    fun saveLastUrl(url: String) {
        if(isValid(url)) {
            saveUrl(url)
        }
    }

    val state get() = data.getBoolean("state", true)

    /**
     * Falls back to MAIN_URL until a url has been saved.
     */
    val url get() = data.getString("url", Constants.MAIN_URL).toString()
}
