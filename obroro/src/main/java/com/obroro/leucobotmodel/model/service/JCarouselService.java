/*
 * Service for JCarousel entities: the constructor only passes the DAO up, so all reads and writes
 * are ABaseServiceLong's, run through that DAO.
 */
package com.obroro.leucobotmodel.model.service;

import com.obroro.leucobotcommons.commons.entity.JCarousel;
import com.obroro.leucobotmodel.model.base.ABaseServiceLong;
import com.obroro.leucobotmodel.model.base.IBaseDAOLong;

/**
 * Adds no behaviour of its own; all operations come from ABaseServiceLong.
 */
public class JCarouselService extends ABaseServiceLong<JCarousel> {

    public JCarouselService(IBaseDAOLong dao) {
        super(dao);
    }

}
