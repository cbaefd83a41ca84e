/*
 * Response envelope whose data field carries a list of YoutubeEntry records.
 */
package com.mirotra.android.mnews.v22.youtube;

import com.mirotra.android.mnews.v22.base.BaseResponse;

import java.util.List;

public class YoutubeListResponse extends BaseResponse {
    public List<YoutubeEntry> data;
}
