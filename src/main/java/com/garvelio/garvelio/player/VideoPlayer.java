package com.garvelio.garvelio.player;

/**
 * Marks a screen that plays videos.
 */
public interface VideoPlayer {
}
