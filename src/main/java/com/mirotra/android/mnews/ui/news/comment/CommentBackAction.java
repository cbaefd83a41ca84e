/*
 * Declares an empty public class with no fields or methods.
 */
package com.mirotra.android.mnews.ui.news.comment;

public class CommentBackAction {

}
