/*
 * Base class for controller tests that need a guest, items and requests. Before each test,
 * createData logs in as admin and creates an extras category with three items, an active
 * authorization for the room named by the tag, and a bot user whose id is the tag and who has two
 * tokens. After each test, deleteData removes the guest's requests and any listed in
 * otherRequests, then the bot user, the authorization, the items, the category and, if one was
 * made, the section user and their section. The helpers build pending requests, read stock and
 * requests back, open views, parse JSON table data and log in a user with limited permissions. The
 * tag keeps each test's rows apart from those of other tests.
 */
package com.obroro.leucobot.view.controller;

import static com.obroro.leucobotmodel.model.JServiceLocator.*;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import com.google.gson.JsonObject;
import com.obroro.apphost.commons.entity.JRoom;
import com.obroro.leucobot.AWebTest;
import com.obroro.leucobotcommons.commons.entity.*;
import com.obroro.leucobotcommons.commons.enums.EBotRole;
import com.obroro.leucobotcommons.commons.enums.ECheckinType;
import com.obroro.leucobotcommons.commons.enums.EPermission;
import com.obroro.leucobotcommons.commons.enums.ERequestStatus;
import com.obroro.leucobotmodel.model.criteria.ABotUsersRequestCriteria;

import java.util.*;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

/**
 * Data made for each test under a unique tag and removed after it: a guest (bot user with tokens,
 * active authorization for room tag) and an extras category with a towel (storable), an umbrella
 * (storable, lent) and an iron (lent, not storable). Requests of the guest go too.
 */
public abstract class ABotDataTest extends AWebTest {

    /**
     * JUnit 4 creates a new instance for every test method, so each test gets its own tag. The tag
     * serves as category name, room, bot user id, section name and login.
     */
    protected final String tag = "bot-data-" + System.nanoTime();
    protected MockHttpSession admin;
    protected JAuthorization auth;
    protected JBotUser guest;
    protected JCategory category;
    protected JItem towel, umbrella, iron;
    /**
     * Ids of requests that requestsOfGuest will not find, e.g. a broadcast whose bot user was
     * cleared; deleteData adds the guest's own requests to this list before it deletes them all.
     */
    protected final List<String> otherRequests = new ArrayList<>();
    /**
     * Stays null unless loginSectionUser ran; deleteData removes the user and section only when it
     * is set.
     */
    private JUser sectionUser;

    @Before
    public void createData() throws Exception {
        admin = loginAdmin();
        category = new JCategory();
        category.setNamePortuguese(tag);
        category.setCartType(new JCartType());
        // Only the id of the cart type is set; CART_EXTRA makes this an extras category.
        category.getCartType().setId(JCartType.CART_EXTRA);
        getCategoryService().create(category);
        // Stock of 5, 2 and 0: the iron can be lent but starts with nothing in stock and is not
        // storable.
        towel = item("towel", 5, true, false);
        umbrella = item("umbrella", 2, true, true);
        iron = item("iron", 0, false, true);

        auth = new JAuthorization();
        auth.setName("Guest " + tag);
        auth.setEmail(tag + "@guest.test");
        auth.setRoom(new JRoom(tag));
        auth.setActive(true);
        auth.setCheckin(System.currentTimeMillis());
        auth.setCheckout(System.currentTimeMillis() + 86400000L); // not due for the checkout job
        auth.setType(ECheckinType.MANUAL.getId());
        auth.setRole(EBotRole.HOSTED);
        getAuthorizationService().create(auth);

        guest = new JBotUser(tag);
        guest.setName("Guest " + tag);
        guest.setGroup(tag + "-group");
        guest.setExtras(new JsonObject());
        // The tokens are stored as one comma-joined string, e.g. "bot-data-42-a,bot-data-42-b";
        // notification checks compare against exactly this string.
        guest.getExtras().addProperty("token", tag + "-a," + tag + "-b");
        guest.getExtras().addProperty("password", "secret");
        // Links the guest to the active authorization, so pages that look up a user can reach the
        // room.
        guest.setAuthorization(auth);
        getBotUserService().create(guest);
    }

    @After
    public void deleteData() throws Exception {
        // Runs before the bot user is deleted, because the lookup filters requests by the guest's
        // id.
        requestsOfGuest().forEach(r -> otherRequests.add(r.getId()));
        for (String id : otherRequests) {
            getBotUsersRequestService().delete(id);
        }
        getBotUserService().delete(tag);
        getAuthorizationService().delete(auth.getId());
        // Items go before their category, and the section user before their section, so no row
        // still points at a deleted parent.
        for (JItem item : Arrays.asList(towel, umbrella, iron)) {
            getItemService().delete(item.getId());
        }
        getCategoryService().delete(category.getId());
        if (sectionUser != null) {
            getUserService().delete(sectionUser.getId());
            getSectionService().delete(sectionUser.getSection().getId());
        }
    }

    /**
     * Every item has price 0 and a maximum of 3 per order; the tag prefix in the name lets a
     * search for "towel" match only this test's towel.
     */
    private JItem item(String name, int quantity, boolean storable, boolean lend) throws Exception {
        JItem item = new JItem();
        item.setNamePortuguese(tag + "-" + name);
        item.setCategory(category);
        item.setQuantity(quantity);
        item.setStorable(storable);
        item.setLend(lend);
        item.setPrice(0.0);
        item.setMaxQuantity(3);
        getItemService().create(item);
        return item;
    }

    /**
     * Builds one cart line that is not saved on its own; it is stored as part of the request
     * passed to request().
     */
    protected static JCartItens line(JItem item, int quantity, boolean borrowed) {
        JCartItens line = new JCartItens();
        line.setItem(item);
        line.setQuantity(quantity);
        line.setIsBorrow(borrowed);
        return line;
    }

    /** A pending request of the guest. */
    protected JBotUsersRequest request(Long service, String message, JCartItens... lines) throws Exception {
        // The request is created PENDING and dated now, and its lines are copied into a modifiable
        // list.
        JBotUsersRequest r = new JBotUsersRequest();
        r.setBotUser(guest);
        r.setRequestService(service(service));
        r.setMessage(message);
        r.setRequestDate(System.currentTimeMillis());
        r.setStatus(ERequestStatus.PENDING.getValue());
        r.setCartItens(new ArrayList<>(Arrays.asList(lines)));
        getBotUsersRequestService().create(r);
        return r;
    }

    /**
     * A reference carrying only the id, enough for create calls that link to an existing service.
     */
    private static JRequestService service(Long id) {
        JRequestService service = new JRequestService();
        service.setId(id);
        return service;
    }

    protected static JBotUsersRequest read(String id) throws Exception {
        return getBotUsersRequestService().readById(id);
    }

    protected List<JBotUsersRequest> requestsOfGuest() throws Exception {
        // The criteria map is keyed by criterion constant; USER_ID_EQ takes an array of ids, here
        // just the tag, and the two trailing arguments are passed as null.
        Map<Long, Object> criteria = new HashMap<>();
        criteria.put(ABotUsersRequestCriteria.USER_ID_EQ, new String[] {tag});
        return getBotUsersRequestService().readByCriteria(criteria, null, null);
    }

    /**
     * Reads the item again from the service, so the current stock is seen instead of the value
     * held in memory.
     */
    protected static int stock(JItem item) throws Exception {
        return getItemService().readById(item.getId()).getQuantity();
    }

    protected Map<String, Object> open(MockHttpServletRequestBuilder request, String viewName) throws Exception {
        // Fails unless the controller picks the given view, then returns its model for the
        // caller's checks.
        return mvc.perform(request).andExpect(view().name(viewName)).andReturn().getModelAndView().getModel();
    }

    /** The "data" array of a table (page/atualizar-tabela) or of cart items. */
    protected JSONArray data(String path, MockHttpSession session) throws Exception {
        // Throws a JSONException if the body is not a JSON object with a "data" array.
        return new JSONObject(mvc.perform(get(CONTEXT + path).session(session))
                .andReturn().getResponse().getContentAsString()).getJSONArray("data");
    }

    /** The row of a table whose column idColumn holds id, or null. */
    protected static JSONArray row(JSONArray rows, int idColumn, String id) {
        // optString returns an empty string for a missing column, so short rows are skipped
        // instead of throwing; the first match wins.
        for (int i = 0; i < rows.length(); i++) {
            if (id.equals(rows.getJSONArray(i).optString(idColumn))) {
                return rows.getJSONArray(i);
            }
        }
        return null;
    }

    /** Logs in a user of a new section that may open the menus and work the one service given. */
    protected MockHttpSession loginSectionUser(Long service, EPermission... menus) throws Exception {
        // The new section gets the given menu permissions plus one permission for the single
        // request service.
        JSection section = new JSection();
        section.setName(tag);
        section.setPermissionMenu(Arrays.asList(menus));
        JPermission permission = new JPermission();
        permission.setSection(section);
        permission.setRequestService(service(service));
        section.getPermissions().add(permission);
        getSectionService().create(section);
        // Kept in a field so that deleteData removes the user and the section after the test.
        sectionUser = new JUser();
        sectionUser.setSection(section);
        sectionUser.setName(tag);
        sectionUser.setLogin(tag);
        sectionUser.setPassword("pw");
        sectionUser.setActive(true);
        getUserService().create(sectionUser);
        return login(tag, "pw");
    }
}
