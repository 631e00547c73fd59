/*
 * Holds one contact's outcome; errorMessage is null on success and holds the exception message on
 * failure.
 */
package com.example.tens.service

data class SendResult(
    val name: String,
    val phone: String,
    val success: Boolean,
    val errorMessage: String? = null,
)
