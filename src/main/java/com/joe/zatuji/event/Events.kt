package com.joe.zatuji.event

/** Tags or their pictures changed: lists showing them reload. */
class RefreshEvent

/** A user signed in. */
class LoginEvent
