/*
 * Plain long-keyed service over JRestaurantItensTotal records; it only passes the DAO it receives
 * to the base class.
 */
package com.obroro.leucobotmodel.model.service;

import com.obroro.leucobotcommons.commons.entity.JRestaurantItensTotal;
import com.obroro.leucobotmodel.model.base.ABaseServiceLong;
import com.obroro.leucobotmodel.model.base.IBaseDAOLong;

public class JCartItensService extends ABaseServiceLong<JRestaurantItensTotal> {
	
	public JCartItensService(IBaseDAOLong dao) {
		super(dao);
	}

}
