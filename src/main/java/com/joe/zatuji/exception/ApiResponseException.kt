package com.joe.zatuji.exception

/** An error the backend answered, or a step of the app refused. */
class ApiResponseException(val code: Int, message: String) : RuntimeException(message)
