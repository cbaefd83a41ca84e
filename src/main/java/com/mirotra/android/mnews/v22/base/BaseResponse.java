/*
 * Carries a status code and a status message as public fields.
 */
package com.mirotra.android.mnews.v22.base;

public class BaseResponse {
	public int status;
	public String statusMassage;
}
