/*
 * Fetches rooms and their guests from the guest center's REST API and maps the JSON onto JRoom
 * with Gson. Each call first looks up the API base from the property service, then does a
 * synchronous GET with JAPIClient and parses the body. Every failure, whether in the lookup, the
 * request or the parsing, is caught and logged, and a neutral result is returned, so callers never
 * need a try block here. The class holds no state besides its logger.
 */
package com.obroro.leucobotmodel.model.service;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obroro.apiclient.JAPIClient;
import com.obroro.apphost.commons.entity.JRoom;
import com.obroro.leucobotmodel.model.JServiceLocator;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * The hotel's rooms and their guests, read from the guest center over HTTP at the API base
 * JProperties.getGuestCenterApiUrl() (http[s]://GUEST_CENTER_HOST/guestcenter/api/v1):
 * <ul>
 *   <li>GET {api}/rooms: a JSON array of rooms;</li>
 *   <li>GET {api}/rooms/{number}: one room, 404 when there is no such room.</li>
 * </ul>
 * A room is {"number": "101", "guest": [{"email", "checkinDate", "checkoutDate"}],
 * "extensions": [{"extensionNumber"}], ...} (the fields of JRoom, JHosting and JExtension).
 * When the guest center cannot be reached or answers an error, the failure is logged and the
 * pages go on with no rooms: getRooms gives an empty list and getRoomByNumber null.
 */
public class JGuestCenterService {

    private static final Logger LOG = Logger.getLogger(JGuestCenterService.class);

    /**
     * Every room, as a mutable List (callers cast the result to List&lt;JRoom&gt;); empty when
     * the guest center cannot be read.
     */
    public Collection<JRoom> getRooms() {
        // Declared before the try so the catch can log it; it stays null when looking up the API
        // base is what failed.
        String url = null;
        try {
            url = apiUrl() + "/rooms";
            String body = new JAPIClient(url).get().sync().getBody();
            // The TypeToken keeps the element type, which a plain List.class would lose; an empty
            // or "null" body parses to null rather than throwing.
            List<JRoom> rooms = new Gson().fromJson(body, new TypeToken<List<JRoom>>() { }.getType());
            List<JRoom> result = new ArrayList<>();
            if (rooms != null) {
                // Drops null entries, e.g. a body of [null, {"number":"101"}] yields one room.
                rooms.stream().filter(r -> r != null).forEach(result::add);
            }
            return result;
        } catch (Exception e) {
            // Logs only the message, not the stack trace.
            LOG.error("Não foi possível ler os quartos do GuestCenter (" + url + "): " + e.getMessage());
            return new ArrayList<>();
        }
    }

    /**
     * The room with this number, or null when there is none or the guest center cannot be read.
     */
    public JRoom getRoomByNumber(String number) {
        // A blank number is answered without any request.
        if (number == null || number.trim().isEmpty()) {
            return null;
        }
        String url = null;
        try {
            // URLEncoder encodes form data, turning a space into '+', which in a path segment is
            // literal; the replace makes it %20, so " 10 A" becomes "10%20A" after trimming.
            url = apiUrl() + "/rooms/" + URLEncoder.encode(number.trim(), StandardCharsets.UTF_8).replace("+", "%20");
            String body = new JAPIClient(url).get().sync().getBody();
            // Fields missing from the JSON are left null on the JRoom.
            return new Gson().fromJson(body, JRoom.class);
        } catch (Exception e) {
            // Logged at warn rather than error, since an unknown room number also ends here if the
            // client throws on a 404.
            LOG.warn("Não foi possível ler o quarto " + number + " do GuestCenter (" + url + "): " + e.getMessage());
            return null;
        }
    }

    private static String apiUrl() {
        // Looked up on every call with no caching here, so a changed property applies to the next
        // request.
        return JServiceLocator.getPropertyService().readAllProperties().getGuestCenterApiUrl();
    }
}
