/*
 * Abstract base for share plugins with tag 1. Its three doShare overloads take the contents alone,
 * one target or an array of targets, and only log their arguments.
 */
package com.s.core.plugin.share;

import com.s.core.b.CoreLog;

import java.util.Map;

public abstract class SharePlugin extends com.s.core.plugin.Plugin
{
  @Override
  public int getTag()
  {
    return 1;
  }

  public void doShare(Map<String, Object> contents) {
    CoreLog.log(getClass().getName() + "->" + "doShare contents:" + contents.toString());
  }

  public void doShare(Map<String, Object> contents, int toSocial) {
    CoreLog.log(getClass().getName() + "->" + "doShare contents:" + contents.toString() + "\ttoSocial:" + toSocial);
  }

  public void doShare(Map<String, Object> contents, int[] toSocials) {
    // toString on an int array logs the array's type and identity hash, not its elements.
    CoreLog.log(getClass().getName() + "->" + "doShare contents:" + contents.toString() + "\ttoSocials:" + toSocials.toString());
  }
}
