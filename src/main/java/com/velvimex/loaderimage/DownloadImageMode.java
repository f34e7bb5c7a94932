package com.velvimex.loaderimage;

/**
 * One queued image request: the url to fetch and the callback that receives the bitmap.
 */
public class DownloadImageMode {
	private String imageUrl;
	private DownloadImage.ImageCallback callback;

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public DownloadImage.ImageCallback getCallback() {
		return callback;
	}

	public void setCallback(DownloadImage.ImageCallback callback) {
		this.callback = callback;
	}
}
