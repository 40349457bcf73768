package com.galnorel.colappt.gui.base;

/**
 * Watch for when the pages change in the carousel.
 */
public interface PageChangeListener {

    /**
     * View the next page in the carousel.
     */
    void onNextPage();

    /**
     * View the previous page in the carousel.
     */
    void onPreviousPage();
}
