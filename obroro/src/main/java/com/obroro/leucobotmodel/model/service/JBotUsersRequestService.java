/*
 * Service for string-keyed bot user requests that adds data to what it reads. List reads get their
 * rooms from the guest center through a room filter. Single reads and list reads both mark whether
 * the last message came from a system user or a guest, using the bot message service. Counting
 * runs in a transaction of its own, committing, rolling back and closing like the message
 * service's count.
 */
package com.obroro.leucobotmodel.model.service;

import com.obroro.apphost.commons.entity.JRoom;
import com.obroro.leucobotcommons.commons.entity.JBotMessage;
import com.obroro.leucobotcommons.commons.entity.JBotUsersRequest;
import com.obroro.leucobotcommons.commons.enums.EMessageAuthor;
import com.obroro.leucobotmodel.model.JConnectionManager;
import com.obroro.leucobotmodel.model.JServiceLocator;
import com.obroro.leucobotmodel.model.base.ABaseServiceString;
import com.obroro.leucobotmodel.model.base.IBaseDAOString;
import com.obroro.leucobotmodel.model.criteria.ABotMessageCriteria;
import com.obroro.leucobotmodel.model.dao.JBotUsersRequestDAO;
import com.obroro.leucobotmodel.model.util.JCollectionsUtils;

import java.sql.Connection;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JBotUsersRequestService extends ABaseServiceString<JBotUsersRequest>{

	public JBotUsersRequestService(IBaseDAOString dao) {
		super(dao);
	}
	
	@Override
	public JBotUsersRequest readById(String id) throws Exception {
		
		JBotUsersRequest request = super.readById(id);
		
		// The lookup runs only for a request that was found; a missing id returns null without
		// reading any messages.
		if( request != null )
			identifyWhoSentLastMessage(request);
		
		return request;
	}

	
	@Override
	public List<JBotUsersRequest> readByCriteria( Map<Long, Object> criteria, Long limit, Long offset ) throws Exception {
		
		List<JBotUsersRequest> requestList = super.readByCriteria( criteria, limit, offset );
		
		//set Room for each request
		Collection<JRoom> rooms = JServiceLocator.getGuestCenterService().getRooms();
		JCollectionsUtils.RoomFilter roomFilter = new JCollectionsUtils().new RoomFilter( (List<JRoom>) rooms );
		requestList.stream().forEach( roomFilter::setRoomforBotUsersRequest );
		
		// For a list of n requests this makes n message reads, and each of those reads also loads
		// all users inside the message service.
		for( JBotUsersRequest request : requestList )
			identifyWhoSentLastMessage(request);
		
		return requestList;
	}
	
	public Long countByCriteria( Map<Long, Object> criteria ) throws Exception {
		
		Connection conn = JConnectionManager.getInstance().getConnection();
		Long amount = 0l;
		try{
			
			// The cast requires the DAO given to the constructor to be a JBotUsersRequestDAO.
			amount = ((JBotUsersRequestDAO) dao).countByCriteria( conn, criteria );
			conn.commit();
			
		}catch( Exception e ){
			conn.rollback();
			throw e;
		}finally{
			conn.close();
		}
		
		return amount;
	}
	
	//Marks whether the last message of the request came from a system user or from the guest
	private void identifyWhoSentLastMessage(JBotUsersRequest request ) throws Exception {
		
		Map<Long, Object> criteria = new HashMap<Long, Object>();
		// Messages are selected only by this request's id, with no limit or offset.
		criteria.put( ABotMessageCriteria.BOT_USER_REQUEST_EQ, request.getId() );
		List<JBotMessage> listRequestMessages = JServiceLocator.getBotMessageService().readByCriteria( criteria, null, null );
		if( listRequestMessages != null && !listRequestMessages.isEmpty() ){
			
			// The last element of the list decides: if it has a system user the mark is USER,
			// otherwise GUEST. With no messages the field is left unchanged.
			if( listRequestMessages.get( listRequestMessages.size()-1 ).getSystemUser() != null ){
				request.setTempWhoSentLastMessage(EMessageAuthor.USER.getValue());
			}else{
				request.setTempWhoSentLastMessage(EMessageAuthor.GUEST.getValue());
			}
		}
	}
	
}
