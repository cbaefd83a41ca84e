/*
 * Empty marker event; HomepageActivity's onEvent reselects the remembered tab on receiving one.
 */
package com.mirotra.android.mnews.v22.events;

public class LanguageChangeEvent {}
