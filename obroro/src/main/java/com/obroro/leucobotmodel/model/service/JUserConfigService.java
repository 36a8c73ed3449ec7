/*
 * Plain long-keyed service for user configuration records; it only passes its DAO to the base
 * class.
 */
package com.obroro.leucobotmodel.model.service;

import com.obroro.leucobotcommons.commons.entity.JUserConfig;
import com.obroro.leucobotmodel.model.base.ABaseServiceLong;
import com.obroro.leucobotmodel.model.base.IBaseDAOLong;

public class JUserConfigService extends ABaseServiceLong<JUserConfig> {

    public JUserConfigService( IBaseDAOLong dao ) {
        super( dao );
    }

}
