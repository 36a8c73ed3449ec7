/*
 * Mutable bean for one system user. Its fields mix columns of _user with data gathered from
 * elsewhere: a nested section, a config row and a permission map. Gson serializes it without the
 * password, because that field is transient. Code that builds a user for a request or message gets
 * the section, config and map only if it sets them.
 */
package com.obroro.leucobotcommons.commons.entity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A system (back office) user, table _user. password holds the stored hash; token holds the
 * user's notification tokens (column token, the list's toString text). userConfig and
 * permissionMap are not columns of _user: the config comes from _user_config, and the permission
 * map is filled at login (key: EPermission id as text, value TRUE).
 */
public class JUser extends ABaseIdLong {

    /**
     * The user's section. Its permission lists decide which pages the user may open and which
     * request services they may save.
     */
    private JSection section;
    private String name;
    private String login;
    /**
     * The stored hash (or, on a form, the typed password). Marked transient so that Gson leaves it
     * out of the JSON that carries a user (requests and messages sent to the browser, the
     * authorization posted to the bot server).
     */
    private transient String password;
    private Boolean active;
    /**
     * Null until set. The list starts empty only for permissionMap, not here.
     */
    private List<String> token;
    private JUserConfig userConfig;
    /**
     * Starts empty, so callers may test isEmpty() before the login fills it.
     */
    private Map<String, Boolean> permissionMap = new HashMap<>();

    public JUser() {

    }

    /**
     * Builds a user holding only the id. Every other field stays null, except permissionMap, which
     * stays empty.
     */
    public JUser(Long id) {
        setId(id);
    }

    public JSection getSection() {
        return section;
    }

    public void setSection(JSection section) {
        this.section = section;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public Boolean getActive() {
        return active;
    }

    public void setActive(Boolean active) {
        this.active = active;
    }

    public List<String> getToken() {
        return token;
    }

    public void setToken(List<String> token) {
        this.token = token;
    }

    public JUserConfig getUserConfig() {
        return userConfig;
    }

    public void setUserConfig(JUserConfig userConfig) {
        this.userConfig = userConfig;
    }

    public Map<String, Boolean> getPermissionMap() {
        // Returns the live map, so entries put into the result change this user.
        return permissionMap;
    }

    public void setPermissionMap(Map<String, Boolean> permissionMap) {
        // Replaces the map as given. A null here would make the isEmpty() test on getPermissionMap
        // throw.
        this.permissionMap = permissionMap;
    }
}
