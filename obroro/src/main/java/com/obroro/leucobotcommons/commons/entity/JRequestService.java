/*
 * Names the request service kinds by fixed Long ids. Given a list of JPermission objects, it sorts
 * the request service id that each one carries into seven lists whose names match the group 1
 * entries of EPermission. The sorting happens only in the list-taking constructor. Afterwards the
 * getters return the live lists, so callers may read or add to them, and the setters swap a list
 * out whole. The no-argument constructor leaves all seven lists empty and the name null.
 */
package com.obroro.leucobotcommons.commons.entity;

import java.util.ArrayList;
import java.util.List;

public final class JRequestService extends ABaseIdLong {

    /**
     * Ids 1 to 25 are compared with equals against the id of each permission's request service. An
     * id outside this set, or EXCEPTION (25), lands in no list.
     */
    public static final Long EXTRAS = 1L;
    public static final Long CLEANING = 2L;
    public static final Long MAINTENANCE = 3L;
    public static final Long RESTAURANT = 4L;
    public static final Long LAUNDRY = 5L;
    public static final Long PARKING = 6L;
    public static final Long COURIER = 7L;
    public static final Long TRANSFER = 8L;
    public static final Long TAXI = 9L;
    public static final Long CHECKOUT = 10L;
    public static final Long ALARM_CLOCK = 11L;
    public static final Long FRONT_DESK = 12L;
    public static final Long BOOKING = 13L;
    public static final Long BROADCAST = 14L;
    public static final Long LATE_CHECKOUT = 15L;
    public static final Long MESSAGE = 16L;
    public static final Long COMPLAINT = 17L;
    public static final Long PRAISE = 18L;
    public static final Long MANAGER = 19L;
    public static final Long SERVICE = 20L;
    public static final Long NPS = 21L;
    public static final Long IMPROVEMENT = 22L;
    public static final Long CHAT = 23L;
    public static final Long LEND = 24L;
    public static final Long EXCEPTION = 25L;

    private String name;

    /**
     * Each list starts empty, so a permission list with no matching ids yields seven empty lists
     * rather than nulls.
     */
    private List<Long> clientRequest = new ArrayList<>();
    private List<Long> clientLend = new ArrayList<>();
    private List<Long> guestAttend = new ArrayList<>();
    private List<Long> guestFeedback = new ArrayList<>();
    private List<Long> message = new ArrayList<>();
    private List<Long> communication = new ArrayList<>();
    private List<Long> site = new ArrayList<>();

    public JRequestService() {

    }

    // Sorts the request service ids of the given permissions into the permission groups
    public JRequestService(List<JPermission> list) {
        // The size check skips the loop for an empty list. A null list throws NullPointerException
        // here, and so does a permission whose request service is null in the tests below.
        if (list.size() > 0) {
            for (JPermission permission : list) {

                // The tests are separate ifs, not else-ifs, so one id can land in more than one
                // list: BROADCAST (14) goes into both clientRequest and communication. Permissions
                // are not deduplicated, so two permissions for CLEANING (2) add 2 to clientRequest
                // twice.
                if (permission.getRequestService().getId().equals(CLEANING)
                        || permission.getRequestService().getId().equals(MAINTENANCE)
                        || permission.getRequestService().getId().equals(RESTAURANT)
                        || permission.getRequestService().getId().equals(EXTRAS)
                        || permission.getRequestService().getId().equals(LAUNDRY)
                        || permission.getRequestService().getId().equals(PARKING)
                        || permission.getRequestService().getId().equals(COURIER)
                        || permission.getRequestService().getId().equals(TRANSFER)
                        || permission.getRequestService().getId().equals(TAXI)
                        || permission.getRequestService().getId().equals(BROADCAST)
                        || permission.getRequestService().getId().equals(CHECKOUT)
                        || permission.getRequestService().getId().equals(ALARM_CLOCK)
                        || permission.getRequestService().getId().equals(LATE_CHECKOUT)) {
                    getClientRequest().add(permission.getRequestService().getId());
                }

                if (permission.getRequestService().getId().equals(LEND)) {
                    getClientLend().add(permission.getRequestService().getId());
                }
                if (permission.getRequestService().getId().equals(FRONT_DESK)) {
                    getGuestAttend().add(permission.getRequestService().getId());
                }
                // COMPLAINT through IMPROVEMENT, ids 17 to 22, all feed guestFeedback.
                if (permission.getRequestService().getId().equals(COMPLAINT)
                        || permission.getRequestService().getId().equals(PRAISE)
                        || permission.getRequestService().getId().equals(MANAGER)
                        || permission.getRequestService().getId().equals(SERVICE)
                        || permission.getRequestService().getId().equals(NPS)
                        || permission.getRequestService().getId().equals(IMPROVEMENT)) {
                    getGuestFeedback().add(permission.getRequestService().getId());
                }
                if (permission.getRequestService().getId().equals(CHAT)) {
                    getMessage().add(permission.getRequestService().getId());
                }
                if (permission.getRequestService().getId().equals(BROADCAST)) {
                    getCommunication().add(permission.getRequestService().getId());
                }
                // MESSAGE (16) and BOOKING (13) both go to site, while CHAT (23), not MESSAGE,
                // feeds the message list.
                if (permission.getRequestService().getId().equals(MESSAGE) || permission.getRequestService().getId().equals(BOOKING)) {
                    getSite().add(permission.getRequestService().getId());
                }
            }
        }

    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the stored list itself, not a copy, which is why the constructor can fill it through
     * this getter.
     */
    public List<Long> getClientRequest() {
        return clientRequest;
    }

    public List<Long> getClientLend() {
        return clientLend;
    }

    /**
     * Setters replace the list reference outright; passing null makes the matching getter return
     * null.
     */
    public void setClientRequest(List<Long> clientRequest) {
        this.clientRequest = clientRequest;
    }

    public List<Long> getGuestAttend() {
        return guestAttend;
    }

    public void setGuestAttend(List<Long> guestAttend) {
        this.guestAttend = guestAttend;
    }

    public List<Long> getGuestFeedback() {
        return guestFeedback;
    }

    public void setGuestFeedback(List<Long> guestFeedback) {
        this.guestFeedback = guestFeedback;
    }

    public List<Long> getMessage() {
        return message;
    }

    public void setMessage(List<Long> message) {
        this.message = message;
    }

    public List<Long> getCommunication() {
        return communication;
    }

    public void setCommunication(List<Long> communication) {
        this.communication = communication;
    }

    public List<Long> getSite() {
        return site;
    }

    public void setSite(List<Long> site) {
        this.site = site;
    }

}
