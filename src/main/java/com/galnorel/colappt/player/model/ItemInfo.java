/*
 * Holds one item's index, total size, name and path; name and path come in as bytes decoded with
 * the GBK charset.
 */
package com.galnorel.colappt.player.model;

import java.io.IOException;

public final class ItemInfo {
	private int index = 0;
	private int size = 0;
	private String name = "";// 名称
	private String path = "";// 路径

	public final int getIndex() {
		return index;
	}

	public final void setIndex(int index) {
		this.index = index;
	}

	/**
	 * A null array leaves name as it was, and a failed decode is swallowed, so name keeps its
	 * previous value, which starts empty.
	 */
	public final void setName(byte[] bytes) {
		if (bytes == null) {
			return;
		}
		try {
			this.name = new String(bytes, "gbk");
		} catch (IOException e) {
		}
	}

	public final int getSize() {
		return size;
	}

	public final void setSize(int size) {
		this.size = size;
	}

	public final void setPath(byte[] bytes) {
		if (bytes == null) {
			return;
		}
		try {
			this.path = new String(bytes, "gbk");
		} catch (IOException e) {
		}
	}

	public final String getName() {
		return name;
	}

	public final String getPath() {
		return path;
	}

}
