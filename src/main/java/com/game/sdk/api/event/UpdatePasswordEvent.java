package com.game.sdk.api.event;

/**
 * The password was changed and saved.
 */
public class UpdatePasswordEvent {
}
