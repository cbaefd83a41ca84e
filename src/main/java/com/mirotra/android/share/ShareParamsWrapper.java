/*
 * Holds the parameters for one share request: a request index, the text, an image path, an image
 * URL and a link URL. Each is a String with a plain getter and setter and no checks, so unset
 * fields stay null.
 */
package com.mirotra.android.share;

public class ShareParamsWrapper {
   
       private String reqIndex;
	   private String shareText;
	   private String shareImgPath;
	   private String shareImgUrl;
	   private String shareUrl;
	
	   
	   public String getReqIndex() {
		return reqIndex;
	    }

	   public void setReqIndex(String reqIndex) {
		this.reqIndex = reqIndex;
	   }
	   
	   public String getShareText() {
		return shareText;
	   }
	
	   public void setShareText(String shareText) {
		this.shareText = shareText;
	   }
	   public String getShareImgPath() {
		return shareImgPath;
	   }
	
	   public void setShareImgPath(String shareImgPath) {
		this.shareImgPath = shareImgPath;
	   }
	   
	   public String getShareImgUrl() {
		return shareImgUrl;
	    }

	   public void setShareImgUrl(String shareImgUrl) {
		this.shareImgUrl = shareImgUrl;
	   }
	
	   public String getShareUrl() {
		return shareUrl;
	   }
	
	   public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	   }
	   
}
