package com.telmetix.siparisportal.data

/** Result of a repository call: the answer's body, or a message to show (unauthorized on a 401). */
sealed class Outcome<out T> {
    data class Success<out T>(val data: T) : Outcome<T>()
    data class Failure(val message: String, val unauthorized: Boolean = false) : Outcome<Nothing>()
}
