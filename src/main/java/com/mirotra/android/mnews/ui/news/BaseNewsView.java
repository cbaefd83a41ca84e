/*
 * Declares an empty class with no fields or methods.
 */
package com.mirotra.android.mnews.ui.news;

public class BaseNewsView {

}
