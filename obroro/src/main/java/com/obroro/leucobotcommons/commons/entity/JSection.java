/*
 * Holds one section with its name, description and two permission lists. The lists hold the live
 * data: the getters return the stored list itself, and the setters store the list they are given.
 * Both the page checks and the request-saving checks read through this object.
 */
package com.obroro.leucobotcommons.commons.entity;

import com.obroro.leucobotcommons.commons.enums.EPermission;

import java.util.ArrayList;
import java.util.List;

/**
 * A group of system users (table section). permissionMenu holds the pages the section may open
 * (column permissions, a JSON list of EPermission); permissions holds the request services whose
 * requests it may save (rows of the permission table).
 */
public class JSection extends ABaseIdLong {

    /**
     * Id of the manager section, which sees every page and saves every request service. A boxed
     * Long: compare with equals.
     */
    public static final Long MANAGER = 1L;

    private String name;
    private String description;
    /**
     * Both lists start empty, so they are never null unless a setter is given null.
     */
    private List<EPermission> permissionMenu = new ArrayList<>();
    private List<JPermission> permissions = new ArrayList<>();

    public JSection() {

    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public List<EPermission> getPermissionMenu() {
        // Returns the stored list itself, so adding or removing entries on the result changes this
        // section's pages.
        return permissionMenu;
    }

    public void setPermissionMenu(List<EPermission> permissionMenu) {
        // Stores the given list without copying it, so later changes to the caller's list show
        // here. A null makes getPermissionMenu return null.
        this.permissionMenu = permissionMenu;
    }

    public List<JPermission> getPermissions() {
        return permissions;
    }

    public void setPermissions(List<JPermission> permissions) {
        // Same as setPermissionMenu: the list is kept as given, null included.
        this.permissions = permissions;
    }
}
