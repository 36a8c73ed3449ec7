/*
 * Service for JItem entities: the constructor only passes the DAO up, so all reads and writes are
 * ABaseServiceLong's, run through that DAO.
 */
package com.obroro.leucobotmodel.model.service;

import com.obroro.leucobotcommons.commons.entity.JItem;
import com.obroro.leucobotmodel.model.base.ABaseServiceLong;
import com.obroro.leucobotmodel.model.base.IBaseDAOLong;

/**
 * Adds no behaviour of its own; all operations come from ABaseServiceLong.
 */
public class JItemService extends ABaseServiceLong<JItem> {

    public JItemService(IBaseDAOLong dao) {
        super(dao);
    }

}
