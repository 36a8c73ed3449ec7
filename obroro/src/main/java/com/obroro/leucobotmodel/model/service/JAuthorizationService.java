/*
 * Reads authorizations through the long-keyed base service and then swaps in room objects supplied
 * by the guest center service. List reads match rooms with a filter built from the guest center's
 * room collection. Single reads look up the room by the stored room's number. New identifiers are
 * random UUID strings with a fixed domain suffix appended.
 */
package com.obroro.leucobotmodel.model.service;

import com.obroro.apphost.commons.entity.JRoom;
import com.obroro.leucobotcommons.commons.entity.JAuthorization;
import com.obroro.leucobotmodel.model.JServiceLocator;
import com.obroro.leucobotmodel.model.base.ABaseServiceLong;
import com.obroro.leucobotmodel.model.base.IBaseDAOLong;
import com.obroro.leucobotmodel.model.service.base.IBaseAuthorizationService;
import com.obroro.leucobotmodel.model.util.JCollectionsUtils;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class JAuthorizationService extends ABaseServiceLong<JAuthorization> implements IBaseAuthorizationService { 

	public JAuthorizationService(IBaseDAOLong dao) {
		super(dao);
	}

	@Override
	public List<JAuthorization> readByCriteria( Map<Long, Object> criteria, Long limit, Long offset ) throws Exception {
		
		List<JAuthorization> list = super.readByCriteria( criteria, limit, offset);
		
		//set Room for Authorization
		Collection<JRoom> rooms = JServiceLocator.getGuestCenterService().getRooms();
		// The filter is built once from the whole room collection and then applied to each
		// authorization in the list in turn.
		JCollectionsUtils.RoomFilter roomFilter = new JCollectionsUtils().new RoomFilter( (List<JRoom>) rooms );
		list.stream().forEach( roomFilter::setRoomforAuthorization );
		
		return list;
	}
	
	@Override
	public JAuthorization readById(Long id) throws Exception {
				
		JAuthorization auth = super.readById(id);
		
		// Authorizations without a room are returned exactly as the base service read them.
		if (auth.getRoom() != null) {
			
			//Replace the room with the one read from the guest center by its number
			JRoom room = JServiceLocator.getGuestCenterService().getRoomByNumber(auth.getRoom().getNumber());
			auth.setRoom(room);
		}
		
		return auth;
	}

	@Override
	public String generateId() throws Exception {
		// Each call gives a different value: a 36-character random UUID followed by the suffix, so
		// nothing in the id comes from the record itself.
		return UUID.randomUUID().toString() + "@botservice.example";
	}


}
