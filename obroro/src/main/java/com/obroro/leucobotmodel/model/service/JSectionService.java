/*
 * Long-id service for JSection entities with only inherited behaviour; user validation relies on
 * its id lookup.
 */
package com.obroro.leucobotmodel.model.service;

import com.obroro.leucobotcommons.commons.entity.JSection;
import com.obroro.leucobotmodel.model.base.ABaseServiceLong;
import com.obroro.leucobotmodel.model.base.IBaseDAOLong;

public class JSectionService extends ABaseServiceLong<JSection> {

    public JSectionService(IBaseDAOLong dao) {
        super(dao);
    }
}
