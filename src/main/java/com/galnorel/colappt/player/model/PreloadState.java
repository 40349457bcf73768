package com.galnorel.colappt.player.model;

/**
 * Preload progress of a playlist; PlaylistItem starts at unload and markLoaded moves it to
 * preloaded.
 */
public enum PreloadState {
	// 未下载
	unload,
	// 预下载
	preloading,
	// 已下载完所有预下载歌曲
	preloaded,
	// 预结束
	finish,
}
