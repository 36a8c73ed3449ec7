/*
 * Service for JCarouselButton entities: the constructor hands the DAO to ABaseServiceLong, and
 * every inherited operation then runs through that DAO.
 */
package com.obroro.leucobotmodel.model.service;

import com.obroro.leucobotcommons.commons.entity.JCarouselButton;
import com.obroro.leucobotmodel.model.base.ABaseServiceLong;
import com.obroro.leucobotmodel.model.base.IBaseDAOLong;

/**
 * Adds no behaviour of its own; all operations come from ABaseServiceLong.
 */
public class JCarouselButtonService extends ABaseServiceLong<JCarouselButton> {

    public JCarouselButtonService(IBaseDAOLong dao) {
        super(dao);
    }

}
