package com.mirotra.android.mnews.v22.events;

/**
 * The event on channel(news channel) setting change.
 */
public class ChannelChangeEvent {}
