/*
 * Holds app-wide string constants: the Facebook app id and the main URL.
 */
package com.lorvinia.jou.constants

object Constants {

    const val FACEBOOK_APP_ID = "FACEBOOK_APP_ID_PLACEHOLDER"

    const val MAIN_URL = "https://app.example/"

}
