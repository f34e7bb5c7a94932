/*
 * Stand-in for the playback request of the maker's native RTSP client library: what
 * RtspClient.generatePlaybackUrl builds the playback URL from.
 */
package com.hik.mcrsdk.rtsp;

public class PlaybackInfo {
	String playbackUrl = null;
	String token = null;
	String magIp = null;
	int magPort = 0;

	public void setPlaybackUrl(String playbackUrl) {
		this.playbackUrl = playbackUrl;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setMagIp(String magIp) {
		this.magIp = magIp;
	}

	public void setMagPort(int magPort) {
		this.magPort = magPort;
	}
}
