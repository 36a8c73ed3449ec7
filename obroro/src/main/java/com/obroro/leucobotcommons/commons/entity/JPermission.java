/*
 * Bean linking a section to one request service it may save requests for. The id comes from
 * ABaseIdLong.
 */
package com.obroro.leucobotcommons.commons.entity;

/**
 * Lets a section save requests of one request service (table permission: section_fk,
 * request_service_fk).
 */
public class JPermission extends ABaseIdLong {

    /**
     * Points back at the section that holds this permission in its list. Marked transient so that
     * Gson (and Java serialization) skip it: a user, section or request serialized to JSON would
     * otherwise loop section -> permissions -> section.
     */
    private transient JSection section;
    /**
     * Serialized normally, unlike section, so the JSON for a permission shows the service but not
     * the section.
     */
    private JRequestService requestService;

    public JPermission() {

    }

    /**
     * Returns null on an object built by Gson or by Java deserialization, because the transient
     * field is skipped both ways and must be set again by hand.
     */
    public JSection getSection() {
        return section;
    }

    public void setSection(JSection section) {
        this.section = section;
    }

    public JRequestService getRequestService() {
        return requestService;
    }

    public void setRequestService(JRequestService requestService) {
        this.requestService = requestService;
    }
}
