/*
 * Abstract base for platform plugins. It always reports tag 0. Subclasses must supply the
 * user-center flag, app id, SDK version, user map and extra parameters. Every other action has a
 * default that only writes the runtime class name, "->", the method name and any argument to
 * CoreLog. A subclass that does not override an action therefore still leaves a trace of each
 * call.
 */
package com.s.core.plugin.platform;

import com.s.core.b.CoreLog;

import java.util.Map;

public abstract class PlatformPlugin extends com.s.core.plugin.Plugin
{
  /**
   * Tag 0 marks a platform plugin; SharePlugin returns 1, so the tag tells the two plugin kinds
   * apart.
   */
  @Override
  public int getTag() {
    return 0;
  }

  public abstract boolean hasPlatformUserCenter();

  public abstract String getAppId();

  public abstract String getPlatformSDKVersion();

  public void doLogin()
  {
    CoreLog.log(getClass().getName() + "->" + "doLogin");
  }

  public void doAccountSwitch() {
    CoreLog.log(getClass().getName() + "->" + "doAccountSwitch");
  }

  public abstract Map<String, String> getUser();

  public void onRoleLevelUpgrade(int newLevel) {
    CoreLog.log(getClass().getName() + "->" + "onRoleLevelUpgrade newLevel:" + newLevel);
  }

  public void onRoleNameUpdate(String newName) {
    CoreLog.log(getClass().getName() + "->" + "onRoleNameUpdate newName:" + newName);
  }

  public void doPay(Map<String, String> info)
  {
    // A null info map throws NullPointerException here before anything is logged; setRoleInfo
    // behaves the same way.
    CoreLog.log(getClass().getName() + "->" + "doPay info:" + info.toString());
  }

  public void doExit()
  {
    CoreLog.log(getClass().getName() + "->" + "doExit");
  }

  public void doAntiAddictionQuery() {
    CoreLog.log(getClass().getName() + "->" + "doAntiAddictionQuery");
  }

  public void doEnterPlatform() {
    CoreLog.log(getClass().getName() + "->" + "doEnterPlatform");
  }

  public void doShowCloseAccount() {
    CoreLog.log(getClass().getName() + "->" + "doShowCloseAccount");
  }

  public void doShowDiscountGift(int level) {
    CoreLog.log(getClass().getName() + "->" + "doShowDiscountGift:" + level);
  }

  public void doShowSuperStore(int level) {
    CoreLog.log(getClass().getName() + "->" + "doShowSuperStore:" + level);
  }

  public void setRoleInfo(Map<String, String> info) {
    CoreLog.log(getClass().getName() + "->" + "setRoleInfo info:" + info.toString());
  }

  public void setHoverButtonLocation(int location) {
    CoreLog.log(getClass().getName() + "->" + "setHoverButtonLocation location:" + location);
  }

  public void setHoverButtonHidden(Boolean isHidden) {
    // isHidden is a boxed Boolean, so a null value is logged as "null" rather than failing.
    CoreLog.log(getClass().getName() + "->" + "setHoverButtonHidden isHidden:" + isHidden);
  }

  public abstract Map<String, String> getExtraParams();
}
