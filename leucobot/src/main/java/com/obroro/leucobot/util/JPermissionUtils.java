/*
 * Builds and reads a user's menu permission map, keyed by permission id as text. setUserPermission
 * fills the map from the user's section. A non-manager section gets its stored menu permissions,
 * while the manager section is granted every EPermission plus a save permission for each request
 * service. firstPageAccordingToPermission then reads the map that setUserPermission stores and
 * picks the landing page from it.
 */
package com.obroro.leucobot.util;

import com.obroro.leucobotcommons.commons.entity.JPermission;
import com.obroro.leucobotcommons.commons.entity.JRequestService;
import com.obroro.leucobotcommons.commons.entity.JSection;
import com.obroro.leucobotcommons.commons.entity.JUser;
import com.obroro.leucobotcommons.commons.enums.EPermission;
import com.obroro.leucobotmodel.model.JServiceLocator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JPermissionUtils {

    public static void setUserPermission(JUser user) throws Exception{

        Map<String, Boolean> permissionMap = new HashMap<>();

        // The section id is compared with equals, so a section with a null id throws
        // NullPointerException here.
        if(!user.getSection().getId().equals(JSection.MANAGER)){
            user.getSection().getPermissionMenu().stream().forEach(p -> {
                permissionMap.put(p.getId().toString(), Boolean.TRUE);
            });
        }
        else {

            //permissao de menu para gerencia
            user.getSection().setPermissionMenu(Arrays.asList(EPermission.values()));
            // The manager section's own menu list is replaced with every EPermission before the
            // map is filled, so the section object itself is changed, not only the map.
            user.getSection().getPermissionMenu().stream().forEach(p -> {
                permissionMap.put(p.getId().toString(), Boolean.TRUE);
            });

            //permissao de salvar pedidos para gerencia
            List<JRequestService> requestServices = JServiceLocator.getRequestServiceService().readByCriteria(null, null, null);
            List<JPermission> permissions = new ArrayList<>();
            // One permission is built per request service returned by the read with null criteria.
            // They are attached to the section in memory; nothing in this method saves them.
            for(JRequestService rs : requestServices){
                JPermission permission = new JPermission();
                permission.setSection(user.getSection());
                permission.setRequestService(rs);
                permissions.add(permission);
            }
            user.getSection().setPermissions(permissions);
        }

        user.setPermissionMap(permissionMap);
    }

    public static String firstPageAccordingToPermission(JUser jUser){
        String firstPage = EPermission.BOT_CLIENT_REQUEST.getUrl();
        // The starting id is a ceiling, so the lowest id seen wins. For example, keys "5" then "3"
        // end on the page of id 3.
        int id = 99999;

        // An empty map keeps the default client-request page.
        if(!jUser.getPermissionMap().isEmpty()) {
            for(Map.Entry<String, Boolean> entry : jUser.getPermissionMap().entrySet()) {
                // The key "all" ends the search at once on the client-request page.
                if(entry.getKey().equals("all")){
                    firstPage = EPermission.BOT_CLIENT_REQUEST.getUrl();
                    break;
                }
                else{
                    // Any key other than "all" must parse as an integer, or NumberFormatException
                    // is thrown.
                    EPermission ep = EPermission.getById(Integer.parseInt(entry.getKey()));

                    if(id > ep.getId()){
                        firstPage = ep.getUrl();
                        id = ep.getId();
                    }

                    // The search stops once the chosen page is the client-request page, so later
                    // entries are not examined. HashMap iteration order is unspecified, so which
                    // entries come before that point can vary.
                    if(firstPage.equals(EPermission.BOT_CLIENT_REQUEST.getUrl())){
                        break;
                    }
                }
            }
        }

        return firstPage;
    }
}
