package com.game.sdk.api.event;

/**
 * A new random quick-register name was saved.
 */
public class RandomNameEvent {
}
