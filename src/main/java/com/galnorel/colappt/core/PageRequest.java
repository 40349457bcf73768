package com.galnorel.colappt.core;

/** One slide image asked of the PC: the presentation's title, the 1-based slide and the PC's session. */
final class PageRequest {
	private final String title;
	private final int slide;
	private final int sessionId;

	/**
	 * The session id is taken when the request is made. Choosing another PC later does not change
	 * it.
	 */
	PageRequest(String title, int slide, int sessionId) {
		this.title = title;
		this.slide = slide;
		this.sessionId = sessionId;
	}

	final String getTitle() {
		return title;
	}

	final int getSlide() {
		return slide;
	}

	final int getSessionId() {
		return sessionId;
	}
}
