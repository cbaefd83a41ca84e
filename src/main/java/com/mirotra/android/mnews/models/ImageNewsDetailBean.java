package com.mirotra.android.mnews.models;

/**
 * 图片新闻内容的bean
 */
public class ImageNewsDetailBean extends NewsDetailBean {

}
