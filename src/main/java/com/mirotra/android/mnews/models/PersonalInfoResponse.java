/*
 * Extends BaseResponse with a PersonalInfo payload held in datas.
 */
package com.mirotra.android.mnews.models;

import com.mirotra.android.mnews.v22.base.BaseResponse;

public class PersonalInfoResponse extends BaseResponse {

    public PersonalInfo datas;

}
