/*
 * Service for JCategory entities: the constructor only passes the DAO up, so all reads and writes
 * are ABaseServiceLong's, run through that DAO.
 */
package com.obroro.leucobotmodel.model.service;

import com.obroro.leucobotcommons.commons.entity.JCategory;
import com.obroro.leucobotmodel.model.base.ABaseServiceLong;
import com.obroro.leucobotmodel.model.base.IBaseDAOLong;

/**
 * Adds no behaviour of its own; all operations come from ABaseServiceLong.
 */
public class JCategoryService extends ABaseServiceLong<JCategory> {

    public JCategoryService(IBaseDAOLong dao) {
        super(dao);
    }

}
