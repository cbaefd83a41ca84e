package com.tools.obfuscate;

/**
 * Marker for classes that ProGuard must keep whole (names and members), e.g. models read by Gson.
 */
public interface IObfuscateKeepAll {
}
