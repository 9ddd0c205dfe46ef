package com.s.core.plugin;

/**
 * Base of every plugin; the tag tells the plugin's kind.
 */
public abstract class Plugin {
  /**
   * Each subclass chooses the value; nothing here checks that values are unique.
   */
  public abstract int getTag();
}
