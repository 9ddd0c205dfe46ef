package com.s.plugin.platform.entity;

/**
 * The role the game reports through setRoleInfo.
 */
public class SRoleInfo {
    /**
     * All fields hold the game's strings as given, and null for any key the game left out.
     */
    public String roleId;
    public String roleName;
    public String roleLevel;
    public String zoneId;
    public String zoneName;
}
