package com.s.core.plugin.share;

import com.s.core.b.c;

import java.util.Map;

/**
 * Base for share plugins; each doShare overload only logs until a subclass overrides it.
 */
public abstract class SharePlugin extends com.s.core.plugin.a_2
{
  @Override
  public int getTag()
  {
    // Tag 1 separates share plugins from platform plugins, which return 0.
    return 1;
  }

  public void doShare(Map<String, Object> contents) {
    c.g(getClass().getName() + "->" + "doShare contents:" + contents.toString());
  }

  public void doShare(Map<String, Object> contents, int toSocial) {
    c.g(getClass().getName() + "->" + "doShare contents:" + contents.toString() + "\ttoSocial:" + toSocial);
  }

  public void doShare(Map<String, Object> contents, int[] toSocials) {
    // toSocials.toString() logs the array identity, not its elements.
    c.g(getClass().getName() + "->" + "doShare contents:" + contents.toString() + "\ttoSocials:" + toSocials.toString());
  }
}
