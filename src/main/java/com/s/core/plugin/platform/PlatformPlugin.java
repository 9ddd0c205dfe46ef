package com.s.core.plugin.platform;

import com.s.core.b.c;

import java.util.Map;

/**
 * Base for platform plugins; the default methods only log the call, so a subclass must override
 * any action it really performs.
 */
public abstract class PlatformPlugin extends com.s.core.plugin.a_2
{
  @Override
  public int getTag() {
    // Tag 0 marks this plugin as the platform kind; share plugins return 1.
    return 0;
  }

  public abstract boolean hasPlatformUserCenter();

  public abstract String getAppId();

  public abstract String getPlatformSDKVersion();

  public void doLogin()
  {
    c.g(getClass().getName() + "->" + "doLogin");
  }

  public void doAccountSwitch() {
    c.g(getClass().getName() + "->" + "doAccountSwitch");
  }

  public abstract Map<String, String> getUser();

  public void onRoleLevelUpgrade(int newLevel) {
    c.g(getClass().getName() + "->" + "onRoleLevelUpgrade newLevel:" + newLevel);
  }

  public void onRoleNameUpdate(String newName) {
    c.g(getClass().getName() + "->" + "onRoleNameUpdate newName:" + newName);
  }

  /**
   * info must not be null, since toString() is called on it for the log line.
   */
  public void doPay(Map<String, String> info)
  {
    c.g(getClass().getName() + "->" + "doPay info:" + info.toString());
  }

  public void doExit()
  {
    c.g(getClass().getName() + "->" + "doExit");
  }

  public void doAntiAddictionQuery() {
    c.g(getClass().getName() + "->" + "doAntiAddictionQuery");
  }

  public void doEnterPlatform() {
    c.g(getClass().getName() + "->" + "doEnterPlatform");
  }

  public void doShowCloseAccount() {
    c.g(getClass().getName() + "->" + "doShowCloseAccount");
  }

  public void doShowDiscountGift(int level) {
    c.g(getClass().getName() + "->" + "doShowDiscountGift:" + level);
  }

  public void doShowSuperStore(int level) {
    c.g(getClass().getName() + "->" + "doShowSuperStore:" + level);
  }

  /**
   * info must not be null; the log line calls toString() on it.
   */
  public void setRoleInfo(Map<String, String> info) {
    c.g(getClass().getName() + "->" + "setRoleInfo info:" + info.toString());
  }

  public void setHoverButtonLocation(int location) {
    c.g(getClass().getName() + "->" + "setHoverButtonLocation location:" + location);
  }

  public void setHoverButtonHidden(Boolean isHidden) {
    c.g(getClass().getName() + "->" + "setHoverButtonHidden isHidden:" + isHidden);
  }

  public abstract Map<String, String> getExtraParams();
}
