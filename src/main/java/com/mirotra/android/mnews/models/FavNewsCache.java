/*
 * Declares an empty class with no fields, methods or supertype.
 */
package com.mirotra.android.mnews.models;

public class FavNewsCache {
}
