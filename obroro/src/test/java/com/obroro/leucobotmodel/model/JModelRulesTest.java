/*
 * Runs the model services end to end against the real database and, in one test, the live guest
 * center, always through JServiceLocator. Before each test, a category, item, authorization, bot
 * user and request with one cart line are created, in that order, each referring to the one
 * before. All of them are tagged with a per-instance string so the criteria queries only match
 * this test's rows. After each test, they are deleted in reverse order. Tests that create extra
 * rows remove them in their own finally blocks, so a failing assertion still cleans up.
 */
package com.obroro.leucobotmodel.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.gson.JsonObject;
import com.obroro.apphost.commons.entity.JRoom;
import com.obroro.leucobotcommons.commons.entity.JAuthorization;
import com.obroro.leucobotcommons.commons.entity.JBotDefaultPhoto;
import com.obroro.leucobotcommons.commons.entity.JBotMessage;
import com.obroro.leucobotcommons.commons.entity.JBotUser;
import com.obroro.leucobotcommons.commons.entity.JBotUsersRequest;
import com.obroro.leucobotcommons.commons.entity.JCartItens;
import com.obroro.leucobotcommons.commons.entity.JCartType;
import com.obroro.leucobotcommons.commons.entity.JCategory;
import com.obroro.leucobotcommons.commons.entity.JItem;
import com.obroro.leucobotcommons.commons.entity.JPermission;
import com.obroro.leucobotcommons.commons.entity.JRequestService;
import com.obroro.leucobotcommons.commons.entity.JSection;
import com.obroro.leucobotcommons.commons.entity.JUser;
import com.obroro.leucobotcommons.commons.enums.EBotRole;
import com.obroro.leucobotcommons.commons.enums.ECheckinType;
import com.obroro.leucobotcommons.commons.enums.EModule;
import com.obroro.leucobotcommons.commons.enums.EPermission;
import com.obroro.leucobotcommons.commons.enums.EPropertyKey;
import com.obroro.leucobotcommons.commons.enums.ERequestStatus;
import com.obroro.leucobotcommons.commons.enums.ESystem;
import com.obroro.leucobotcommons.commons.property.JProperty;
import com.obroro.leucobotmodel.model.criteria.AAuthorizationCriteria;
import com.obroro.leucobotmodel.model.criteria.ABotMessageCriteria;
import com.obroro.leucobotmodel.model.criteria.ABotUsersRequestCriteria;
import com.obroro.leucobotmodel.model.criteria.ADefaultPhotoCriteria;
import com.obroro.leucobotmodel.model.criteria.AEventTrackerCriteria;
import com.obroro.leucobotmodel.model.criteria.AUserCriteria;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The base services and DAOs against the real schema: transactions, criteria, entity round trips.
 */
public class JModelRulesTest {

    /**
     * JUnit 4 builds a new instance for every test method, so each test gets its own tag, which
     * serves as name, room number, bot user id and e-mail prefix.
     */
    private final String tag = "model-" + System.nanoTime();
    private JCategory category;
    private JItem item;
    private JAuthorization auth;
    private JBotUsersRequest request;

    @Before
    public void createRequestWithCart() throws Exception {
        category = new JCategory();
        category.setNamePortuguese(tag);
        category.setCartType(new JCartType());
        // The category needs a cart type that already exists; only its id is set.
        category.getCartType().setId(JCartType.CART_EXTRA);
        JServiceLocator.getCategoryService().create(category);

        item = new JItem();
        item.setNamePortuguese(tag);
        item.setCategory(category);
        item.setQuantity(5);
        item.setStorable(true);
        item.setLend(false);
        item.setPrice(0.0);
        item.setMaxQuantity(5);
        JServiceLocator.getItemService().create(item);

        auth = new JAuthorization();
        auth.setEmail(tag + "@guest.test");
        // A room with number tag, which is not a room of the guest center; the room criteria below
        // match on it.
        auth.setRoom(new JRoom(tag));
        auth.setActive(true);
        auth.setCheckin(System.currentTimeMillis());
        auth.setType(ECheckinType.MANUAL.getId());
        auth.setRole(EBotRole.values()[0]);
        JServiceLocator.getAuthorizationService().create(auth);

        // The bot user's id is the tag itself; deleteRows removes it by that string.
        JBotUser botUser = new JBotUser(tag);
        botUser.setName("Guest " + tag);
        botUser.setAuthorization(auth);
        botUser.setExtras(new JsonObject());
        JServiceLocator.getBotUserService().create(botUser);

        request = new JBotUsersRequest();
        request.setBotUser(botUser);
        request.setRequestService(new JRequestService());
        request.getRequestService().setId(JRequestService.EXTRAS);
        request.setMessage("two towels");
        request.setRequestDate(System.currentTimeMillis());
        request.setStatus(ERequestStatus.PENDING.getValue());
        JCartItens line = new JCartItens();
        line.setItem(item);
        line.setQuantity(2);
        line.setIsBorrow(false);
        // The cart line is attached before create, so the request and its line are written
        // together.
        request.getCartItens().add(line);
        JServiceLocator.getBotUsersRequestService().create(request);
    }

    @After
    public void deleteRows() throws Exception {
        // Deleted in reverse order of creation, each row before the rows it refers to.
        JServiceLocator.getBotUsersRequestService().delete(request.getId());
        JServiceLocator.getBotUserService().delete(tag);
        JServiceLocator.getAuthorizationService().delete(auth.getId());
        JServiceLocator.getItemService().delete(item.getId());
        JServiceLocator.getCategoryService().delete(category.getId());
    }

    @Test
    public void requestRoundTripsWithCartBotUserAndAuthorization() throws Exception {
        // Reads through a new connection, so the assertions see only what create committed.
        JBotUsersRequest read = new JConnectionCheck().readRequest(request.getId());

        assertEquals("two towels", read.getMessage());
        assertEquals(ERequestStatus.PENDING.getValue(), read.getStatus());
        assertEquals(JRequestService.EXTRAS, read.getRequestService().getId());
        assertEquals(tag, read.getBotUser().getId());
        assertEquals(tag, read.getBotUser().getAuthorization().getRoom().getNumber());
        assertEquals(1, read.getCartItens().size());
        assertEquals(item.getId(), read.getCartItens().get(0).getItem().getId());
        // Integer.valueOf keeps assertEquals on Objects, since getQuantity returns an Integer.
        assertEquals(Integer.valueOf(2), read.getCartItens().get(0).getQuantity());
    }

    @Test
    public void failedUpdateRollsBackTheWholeTransaction() throws Exception {
        JItem missing = new JItem();
        // Id -1 names no item, so writing this cart line must fail inside the update.
        missing.setId(-1L);
        request.getCartItens().get(0).setItem(missing);
        // The message change is made alongside the bad line so the re-read can show whether it
        // survived the failure.
        request.setMessage("changed");
        try {
            JServiceLocator.getBotUsersRequestService().update(request);
            fail("a cart line of a missing item must fail");
        } catch (Exception expected) {
        }

        JBotUsersRequest read = new JConnectionCheck().readRequest(request.getId());
        // The old message proves the message update was undone together with the failed cart line,
        // i.e. both ran in one transaction.
        assertEquals("two towels", read.getMessage());
        assertEquals(item.getId(), read.getCartItens().get(0).getItem().getId());
    }

    @Test
    public void criteriaCombineServiceStatusAndRoom() throws Exception {
        Map<Long, Object> criteria = new HashMap<>();
        criteria.put(ABotUsersRequestCriteria.REQUEST_SERVICE_IN, new Long[] {JRequestService.EXTRAS, JRequestService.RESTAURANT});
        criteria.put(ABotUsersRequestCriteria.STATUS_EQ, ERequestStatus.PENDING.getValue());
        // Restricting to room tag leaves only this test's request, so the count is exactly 1.
        criteria.put(ABotUsersRequestCriteria.ROOM_NUMBER_IN, new String[] {tag});
        assertEquals(1, JServiceLocator.getBotUsersRequestService().readByCriteria(criteria, null, null).size());

        // Same service and room but status DONE: the pending request no longer matches.
        criteria.put(ABotUsersRequestCriteria.STATUS_EQ, ERequestStatus.DONE.getValue());
        assertTrue(JServiceLocator.getBotUsersRequestService().readByCriteria(criteria, null, null).isEmpty());

        criteria.put(ABotUsersRequestCriteria.STATUS_EQ, ERequestStatus.PENDING.getValue());
        // An empty IN list must match nothing, not drop the filter; otherwise the pending request
        // would be found again.
        criteria.put(ABotUsersRequestCriteria.REQUEST_SERVICE_IN, new Long[0]);
        assertTrue(JServiceLocator.getBotUsersRequestService().readByCriteria(criteria, null, null).isEmpty());
    }

    @Test
    public void sectionKeepsItsMenuAndPermissions() throws Exception {
        JSection section = new JSection();
        section.setName(tag);
        section.setPermissionMenu(Arrays.asList(EPermission.values()[0]));
        JPermission permission = new JPermission();
        permission.setSection(section);
        permission.setRequestService(new JRequestService());
        permission.getRequestService().setId(JRequestService.CLEANING);
        section.getPermissions().add(permission);
        JServiceLocator.getSectionService().create(section);

        JSection read = JServiceLocator.getSectionService().readById(section.getId());
        assertEquals(Arrays.asList(EPermission.values()[0]), read.getPermissionMenu());
        assertEquals(1, read.getPermissions().size());
        assertEquals(JRequestService.CLEANING, read.getPermissions().get(0).getRequestService().getId());
        // getByDescription must map a description back to the same constant.
        assertEquals(EPermission.FAQ, EPermission.getByDescription(EPermission.FAQ.getDescription()));
        JServiceLocator.getSectionService().delete(section.getId());
        // readById gives null for a deleted id rather than throwing.
        assertNull(JServiceLocator.getSectionService().readById(section.getId()));
    }

    @Test
    public void propertySaveCreatesThenUpdatesAndDefaultsFillTheRest() throws Exception {
        // With the row gone, readAllProperties must fall back to the key's default value.
        JServiceLocator.getPropertyService().deleteByName(EPropertyKey.BOT_ID);
        assertEquals(EPropertyKey.BOT_ID.getDefaultValue(), JServiceLocator.getPropertyService().readAllProperties().getBotId());

        JServiceLocator.getPropertyService().save(JProperty.of(EPropertyKey.BOT_ID, tag));
        // The second save of the same key must update the row, so readByName returns the latest
        // value.
        JServiceLocator.getPropertyService().save(JProperty.of(EPropertyKey.BOT_ID, tag + "-2"));
        assertEquals(tag + "-2", JServiceLocator.getPropertyService().readByName(EPropertyKey.BOT_ID).getValue());
        assertEquals(tag + "-2", JServiceLocator.getPropertyService().readAllProperties().getBotId());
        JServiceLocator.getPropertyService().deleteByName(EPropertyKey.BOT_ID);
    }

    @Test
    public void guestCenterRoomsComeFromTheGuestCenter() {
        // The cast relies on getRooms returning a List; the test needs a reachable guest center
        // with at least one room.
        List<JRoom> rooms = (List<JRoom>) JServiceLocator.getGuestCenterService().getRooms();
        assertFalse(rooms.isEmpty());
        String number = rooms.get(0).getNumber();
        assertEquals(number, JServiceLocator.getGuestCenterService().getRoomByNumber(number).getNumber());
        // Tag is never a real room number, so the lookup must give null, not throw.
        assertNull(JServiceLocator.getGuestCenterService().getRoomByNumber(tag));
    }

    @Test
    public void authorizationsFoundByLastNameAndExpiryCarryTheBotUsersOwnName() throws Exception {
        auth.setName(tag);
        // Checkout 5000 with both expiry bounds 5000 shows that the range includes both ends.
        auth.setCheckout(5000L);
        JServiceLocator.getAuthorizationService().update(auth);
        Map<Long, Object> criteria = new HashMap<>();
        criteria.put(AAuthorizationCriteria.GUEST_LAST_NAME, tag);
        criteria.put(AAuthorizationCriteria.EXPIRE_GE, 5000L);
        criteria.put(AAuthorizationCriteria.EXPIRE_LE, 5000L);
        List<JAuthorization> found = JServiceLocator.getAuthorizationService().readByCriteria(criteria, null, null);
        assertEquals(1, found.size());
        // The name read back is the bot user's "Guest tag", not the authorization's own name tag.
        assertEquals("Guest " + tag, found.get(0).getUsers().get(0).getName());
    }

    @Test
    public void pagesCountSectionsAndUsersNotTheirPermissionRows() throws Exception {
        JSection section = new JSection();
        section.setName(tag);
        // Two permission rows for one section, so joining them must not multiply users or sections
        // in a page.
        for (Long service : new Long[] {JRequestService.CLEANING, JRequestService.EXTRAS}) {
            JPermission permission = new JPermission();
            permission.setSection(section);
            permission.setRequestService(new JRequestService());
            permission.getRequestService().setId(service);
            section.getPermissions().add(permission);
        }
        JServiceLocator.getSectionService().create(section);
        Long[] users = new Long[2];
        // The finally deletes whatever users were created, even when creating the second one
        // fails.
        try {
            for (int i = 0; i < users.length; i++) {
                JUser user = new JUser();
                user.setSection(section);
                user.setName(tag);
                user.setLogin(tag + i);
                user.setPassword("pw");
                user.setActive(true);
                JServiceLocator.getUserService().create(user);
                users[i] = user.getId();
            }
            Map<Long, Object> criteria = new HashMap<>();
            criteria.put(AUserCriteria.ID_IN, users);
            // Limit 1, offset 1 must give the second user; if each permission row counted, offset
            // 1 would land on the first user's second row.
            JUser second = JServiceLocator.getUserService().readByCriteria(criteria, 1L, 1L).get(0);
            assertEquals(users[1], second.getId());
            // The page's user still carries both permissions of its section.
            assertEquals(2, second.getSection().getPermissions().size());

            long sections = JServiceLocator.getSectionService().readByCriteria(null, null, null).size();
            // Offset count−1 reaches the last section, which must be the one just created, so the
            // page ordering must put newer sections last.
            JSection last = JServiceLocator.getSectionService().readByCriteria(null, 1L, sections - 1).get(0);
            assertEquals(section.getId(), last.getId());
            assertEquals(2, last.getPermissions().size());
        } finally {
            // Skips slots left null when user creation stopped early.
            for (Long id : users) {
                if (id != null) {
                    JServiceLocator.getUserService().delete(id);
                }
            }
            JServiceLocator.getSectionService().delete(section.getId());
        }
    }

    @Test
    public void pagesOfPhotosMessagesAndEventsKeepTheLimit() throws Exception {
        // Taken before creating anything, so DATE_TIME_GE since matches at least the two events
        // written below.
        long since = System.currentTimeMillis();
        for (String name : new String[] {"a", "b"}) {
            JBotDefaultPhoto photo = new JBotDefaultPhoto();
            photo.setName(tag);
            photo.setPath(tag);
            photo.setFileName(name);
            JServiceLocator.getDefaultPhotoService().create(photo);
            JBotMessage message = new JBotMessage();
            message.setBotUsersRequest(request);
            message.setMessage(name);
            message.setDateTime(since);
            JServiceLocator.getBotMessageService().create(message);
            // Never throws, so a failure to save the event would only show as a wrong count below.
            JServiceLocator.getEventTrackerService().createOnBackendBySystem(null, EModule.UNKNOWN, tag, ESystem.BACKEND, ESystem.BACKEND, null);
        }
        try {
            // Two photos share the name tag, so limit 1, offset 1 must return exactly one row.
            assertEquals(1, JServiceLocator.getDefaultPhotoService().readByCriteria(Map.<Long, Object>of(ADefaultPhotoCriteria.NAME_EQ, tag), 1L, 1L).size());
            assertEquals(1, JServiceLocator.getBotMessageService().readByCriteria(
                    Map.<Long, Object>of(ABotMessageCriteria.BOT_USER_REQUEST_EQ, request.getId()), 1L, 1L).size());
            // Other events may also match since, but there are at least two, so the second page of
            // size 1 holds exactly one.
            assertEquals(1, JServiceLocator.getEventTrackerService().readByCriteria(Map.<Long, Object>of(AEventTrackerCriteria.DATE_TIME_GE, since), 1L, 1L).size());
        } finally {
            // Photo rows are keyed by (path, fileName), here (tag, "a") and (tag, "b").
            JServiceLocator.getDefaultPhotoService().delete(tag, "a");
            JServiceLocator.getDefaultPhotoService().delete(tag, "b");
        }
    }

    @Test
    public void itemKeepsAnEmptyLendAndMaxQuantity() throws Exception {
        // Both fields set to null must come back null, not as false or 0.
        item.setLend(null);
        item.setMaxQuantity(null);
        JServiceLocator.getItemService().update(item);
        JItem read = JServiceLocator.getItemService().readById(item.getId());
        assertNull(read.getLend());
        assertNull(read.getMaxQuantity());
    }

    /** Reads through the plain service, which opens a new connection: only committed rows show. */
    private static class JConnectionCheck {
        /**
         * Goes through the same service as the tests, but each call opens its own connection.
         */
        JBotUsersRequest readRequest(String id) throws Exception {
            return JServiceLocator.getBotUsersRequestService().readById(id);
        }
    }
}
