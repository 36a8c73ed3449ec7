/*
 * Plain long-keyed service for bot FAQ entries; it only hands its DAO to the base class.
 */
package com.obroro.leucobotmodel.model.service;

import com.obroro.leucobotcommons.commons.entity.JBotFaq;
import com.obroro.leucobotmodel.model.base.ABaseServiceLong;
import com.obroro.leucobotmodel.model.base.IBaseDAOLong;

public class JBotFaqService extends ABaseServiceLong<JBotFaq>{

    public JBotFaqService(IBaseDAOLong dao) {
        super(dao);
    }    
    
}
