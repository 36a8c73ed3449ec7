/*
 * Service for string-keyed bot messages. After a list read, it fills each message with its system
 * user. It also counts messages matching criteria in a transaction of its own, and posts a
 * notification token to the configured server host. A further method builds a message from a JSON
 * string through a hand-written Gson adapter. Properties are read once in the constructor and are
 * later used by sendNotification.
 */
package com.obroro.leucobotmodel.model.service;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonObject;
import com.obroro.apiclient.JAPIClient;
import com.obroro.apiclient.Response;
import com.obroro.leucobotcommons.commons.entity.JBotMessage;
import com.obroro.leucobotcommons.commons.entity.JBotUser;
import com.obroro.leucobotcommons.commons.entity.JBotUsersRequest;
import com.obroro.leucobotcommons.commons.entity.JUser;
import com.obroro.leucobotcommons.commons.property.JProperties;
import com.obroro.leucobotmodel.model.JConnectionManager;
import com.obroro.leucobotmodel.model.JServiceLocator;
import com.obroro.leucobotmodel.model.base.ABaseServiceString;
import com.obroro.leucobotmodel.model.base.IBaseDAOString;
import com.obroro.leucobotmodel.model.dao.JBotMessageDAO;
import com.obroro.leucobotmodel.model.util.JCollectionsUtils;

import java.sql.Connection;
import java.util.List;
import java.util.Map;

public class JBotMessageService extends ABaseServiceString<JBotMessage> {

	/**
	 * Read once when the service is built; only its server host is used, to form the notification
	 * URL.
	 */
	private final JProperties props;
	
	public JBotMessageService(IBaseDAOString dao) {
		super(dao);
		this.props = JServiceLocator.getPropertyService().readAllProperties();
	}

	
	@Override
	public List<JBotMessage> readByCriteria( Map<Long, Object> criteria, Long limit, Long offset )
			throws Exception {

		List<JBotMessage> list = super.readByCriteria( criteria, limit, offset );
		
		//Obtem o systemUser da mensagem
		List<JUser> users = JServiceLocator.getUserService().readByCriteria( null, null, null );
		JCollectionsUtils.UserFilter userFilter = new JCollectionsUtils().new UserFilter( users );
		list.stream().forEach( userFilter::setUser );
		
		return list;
	}

	public Long countByCriteria( Map<Long, Object> criteria ) throws Exception {
		
		Connection conn = JConnectionManager.getInstance().getConnection();
		Long amount = 0l;
		// The count uses its own connection: it is committed on success, rolled back and rethrown
		// on any exception, and closed in every case.
		try{
			
			// The cast requires the DAO given to the constructor to be a JBotMessageDAO, or a
			// ClassCastException is thrown here.
			amount = ((JBotMessageDAO) dao).countByCriteria( conn, criteria );
			conn.commit();
			
		}catch( Exception e ){
			conn.rollback();
			throw e;
		}finally{
			conn.close();
		}
		
		return amount;
	}

	public void sendNotification(String token) {
		
		String url = props.getServerHost() + "/api/v1/bot/notification";
		
		// Any failure is only printed, never thrown, so a caller cannot tell whether the
		// notification reached the server.
		try {
			JsonObject body = new JsonObject();
			body.addProperty("token", token);

			Response response = new JAPIClient(url).post(body).sync();

			System.out.println(response.getBody());

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	public JBotMessage deserialize(String messageString) {
		
		// A new Gson with the custom adapter is built on every call.
		Gson gson = new GsonBuilder()
			.registerTypeAdapter(JBotMessage.class, (JsonDeserializer<JBotMessage>) 
			(json, typeOfT, context) -> {
		
		        JBotMessage message = new JBotMessage();
		        JsonObject obj = json.getAsJsonObject();
		        
		        // Only keys present in the JSON are set; absent keys leave the field as a new
		        // JBotMessage has it. Related entities are built from their id alone, so
		        // {"systemUser": 7} gives a JUser constructed with 7 and no other data.
		        if(obj.has("id")) {
		        	message.setId( obj.get("id").getAsString() ); 
		        }
		        if(obj.has("botUsersRequest")) {
		        	message.setBotUsersRequest( new JBotUsersRequest( obj.get("botUsersRequest").getAsString() ) );
		        }
		        if(obj.has("botUser")) {
		        	message.setBotUser( new JBotUser( obj.get("botUser").getAsString() ) );
		        }
		        if(obj.has("systemUser")) {
		        	message.setSystemUser( new JUser( obj.get("systemUser").getAsLong() ) );
		        }		        
		        if(obj.has("dateTime")) {
		        	message.setDateTime( obj.get("dateTime").getAsLong() );
		        }
		        if(obj.has("message")) {
		        	message.setMessage( obj.get("message").getAsString() );
		        }
		        if(obj.has("messageType")) {
		        	message.setMessageType( obj.get("messageType").getAsInt() );
		        }
		        		        
		        return message;
			}
		).create();
	 
		return gson.fromJson(messageString, JBotMessage.class);
	}
	
}
