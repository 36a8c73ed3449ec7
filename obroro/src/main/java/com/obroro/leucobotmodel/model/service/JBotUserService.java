/*
 * Service for string-keyed bot users that turns JSON into users in two ways. The deserialize
 * method maps one user object field by field through its own Gson adapter. The getUsersByList
 * method posts a list value to the server and reads the returned users array with Gson's default
 * mapping. The server host comes from properties read once at construction.
 */
package com.obroro.leucobotmodel.model.service;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.obroro.apiclient.JAPIClient;
import com.obroro.apiclient.Response;
import com.obroro.leucobotcommons.commons.entity.JBotUser;
import com.obroro.leucobotcommons.commons.property.JProperties;
import com.obroro.leucobotmodel.model.JServiceLocator;
import com.obroro.leucobotmodel.model.base.ABaseServiceString;
import com.obroro.leucobotmodel.model.base.IBaseDAOString;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class JBotUserService extends ABaseServiceString<JBotUser>{

	/**
	 * Read once in the constructor and used only to build the list endpoint URL.
	 */
	private final JProperties props;
	
	public JBotUserService(IBaseDAOString dao) {
		super(dao);
		this.props = JServiceLocator.getPropertyService().readAllProperties();
	}

	public JBotUser deserialize(String userString) {
		
		// A new Gson carrying the adapter is built on each call.
		Gson gson = new GsonBuilder()
			.registerTypeAdapter(JBotUser.class, (JsonDeserializer<JBotUser>) 
			(json, typeOfT, context) -> {
		
		        JBotUser user = new JBotUser();
		        JsonObject obj = json.getAsJsonObject();
		        
		        // The JSON key identity fills the user's id. Each other key feeds the setter of
		        // the same name, and absent keys are skipped.
		        if(obj.has("identity")) {
		        	user.setId( obj.get("identity").getAsString() ); 
		        }
		        if(obj.has("name")) {
		        	user.setName( obj.get("name").getAsString() ); 
		        }
		        if(obj.has("address")) {
		        	user.setAddress( obj.get("address").getAsString() );
		        }		        
		        if(obj.has("city")) {
		        	user.setCity( obj.get("city").getAsString() ); 
		        }
		        if(obj.has("source")) {
		        	user.setSource( obj.get("source").getAsString() ); 
		        }
		        if(obj.has("phoneNumber")) {
		        	user.setPhoneNumber( obj.get("phoneNumber").getAsString() ); 
		        }
		        if(obj.has("photoUri")) {
		        	user.setPhotoUri( obj.get("photoUri").getAsString() ); 
		        }
		        if(obj.has("cellPhoneNumber")) {
		        	user.setCellPhoneNumber( obj.get("cellPhoneNumber").getAsString() ); 
		        }
		        if(obj.has("gender")) {
		        	user.setGender( obj.get("gender").getAsString() ); 
		        }		        
		        if(obj.has("timezone")) {
		        	user.setTimezone( obj.get("timezone").getAsString() ); 
		        }		        
		        if(obj.has("culture")) {
		        	user.setCulture( obj.get("culture").getAsString() ); 
		        }
		        // Extras are taken only when the value is a JSON object; a string or array under
		        // that key is ignored rather than causing a failure.
		        if(obj.has("extras") && obj.get("extras").isJsonObject()) {
		        	user.setExtras( obj.get("extras").getAsJsonObject() );
		        }
		        if(obj.has("group")) {
		        	user.setGroup( obj.get("group").getAsString() ); 
		        }
		        
		        return user;
			}
		).create();
	 
		return gson.fromJson(userString, JBotUser.class);
	}

	public List<JBotUser> getUsersByList(String list) {

		String url = props.getServerHost() + "/api/v1/bot/list";

		try {
			JsonObject body = new JsonObject();
			body.addProperty("list", list);

			Response response = new JAPIClient(url).post(body).sync();

			JsonObject obj = new JsonParser().parse(response.getBody()).getAsJsonObject();
			
			// A reply without a users key gives null, while any exception gives an empty list, so
			// callers have to handle both results.
			if (!obj.has("users"))
				return null;
			 
			Type type = new TypeToken<List<JBotUser>>() {
			}.getType();
			
			// The array elements are mapped by Gson's default reflection on JBotUser, not by the
			// adapter in deserialize.
			return new Gson().fromJson( obj.get("users").getAsJsonArray(), type );

		} catch (Exception ex) {
			//on any failure an empty list is returned
		}

		return new ArrayList<JBotUser>();
	}
}
