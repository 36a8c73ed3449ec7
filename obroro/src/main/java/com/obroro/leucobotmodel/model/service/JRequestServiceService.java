/*
 * Long-id service for JRequestService entities; it adds nothing to the inherited base behaviour
 * and hands the DAO straight to it.
 */
package com.obroro.leucobotmodel.model.service;

import com.obroro.leucobotcommons.commons.entity.JRequestService;
import com.obroro.leucobotmodel.model.base.ABaseServiceLong;
import com.obroro.leucobotmodel.model.base.IBaseDAOLong;

public class JRequestServiceService extends ABaseServiceLong<JRequestService>{

    public JRequestServiceService(IBaseDAOLong dao) {
        super(dao);
    }


}
