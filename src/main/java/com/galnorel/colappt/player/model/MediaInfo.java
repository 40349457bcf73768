/*
 * Holds one track's title, artist, favorite and downloaded flags, duration and remark. Title and
 * artist are set from GBK-encoded bytes, and copyFrom overwrites this track's data with another's.
 */
package com.galnorel.colappt.player.model;

import java.io.IOException;

public final class MediaInfo {
	/**
	 * Title and artist start null, unlike remark, and stay null until a setter receives non-null
	 * bytes.
	 */
	private String title;// 歌名
	private String artist;// 艺人
	private boolean favorite = false;
	private boolean downloaded = false;
	private int duration;
	private String remark = "";

	public final void setDuration(int duration) {
		this.duration = duration;
	}

	/**
	 * Copies everything except remark, so the local remark survives a refresh from the PC.
	 */
	public final void copyFrom(MediaInfo other) {
		// Reads other's fields directly, so other must not be null.
		title = other.title;
		artist = other.artist;
		favorite = other.favorite;
		downloaded = other.downloaded;
		duration = other.duration;
	}

	public final void setRemark(String remark) {
		this.remark = remark;
	}

	public final void setFavorite(boolean favorite) {
		this.favorite = favorite;
	}

	/**
	 * Null bytes or a failed decode leave the title unchanged; setArtist follows the same rule.
	 */
	public final void setTitle(byte[] bytes) {
		if (bytes == null) {
			return;
		}
		try {
			this.title = new String(bytes, "gbk");
		} catch (IOException e) {
		}
	}

	public final boolean isFavorite() {
		return favorite;
	}

	public final String getTitle() {
		return title;
	}

	public final void setDownloaded(boolean downloaded) {
		this.downloaded = downloaded;
	}

	public final void setArtist(byte[] bytes) {
		if (bytes == null) {
			return;
		}
		try {
			this.artist = new String(bytes, "gbk");
		} catch (IOException e) {
		}
	}

	public final String getArtist() {
		return artist;
	}

	public final boolean isDownloaded() {
		return downloaded;
	}

	public final int getDuration() {
		return duration;
	}

	public final String getRemark() {
		return remark;
	}
}
