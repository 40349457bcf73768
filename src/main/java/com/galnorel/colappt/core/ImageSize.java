package com.galnorel.colappt.core;

/**
 * Indicates the desired ranges of image sizes.
 */
public enum ImageSize {
    /// A small image (thumbnails).
    ImageSize_Small,

    /// A large image (main player view).
    ImageSize_Large
}
