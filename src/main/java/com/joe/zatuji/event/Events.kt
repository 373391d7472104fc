/*
 * Empty marker classes posted on the default EventBus, where subscribers pick them out by type.
 */
package com.joe.zatuji.event

/** Tags or their pictures changed: lists showing them reload. */
class RefreshEvent

class LoginEvent
