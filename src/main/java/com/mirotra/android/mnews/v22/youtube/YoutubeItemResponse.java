/*
 * Response envelope whose data field carries a single LiveEntry.
 */
package com.mirotra.android.mnews.v22.youtube;

import com.mirotra.android.mnews.v22.base.BaseResponse;

public class YoutubeItemResponse extends BaseResponse {

    public LiveEntry data;

}
