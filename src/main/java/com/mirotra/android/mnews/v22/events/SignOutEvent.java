package com.mirotra.android.mnews.v22.events;

/**
 * The event on signing out action.
 */
public class SignOutEvent {
}
