/*
 * Acts as a static factory that the rest of the program uses instead of building services
 * directly. Each getter pairs a service with a fresh DAO of its table and returns it. No instance
 * is cached, so callers never share a service object or any state it holds. Services that need no
 * DAO, such as backup and guest center, are built with no arguments.
 */
package com.obroro.leucobotmodel.model;

import com.obroro.leucobotmodel.model.dao.JAuthorizationDAO;
import com.obroro.leucobotmodel.model.dao.JBotDefaultPhotoDAO;
import com.obroro.leucobotmodel.model.dao.JBotFaqDAO;
import com.obroro.leucobotmodel.model.dao.JBotMaintenanceDAO;
import com.obroro.leucobotmodel.model.dao.JBotMessageDAO;
import com.obroro.leucobotmodel.model.dao.JBotUserDAO;
import com.obroro.leucobotmodel.model.dao.JBotUsersRequestDAO;
import com.obroro.leucobotmodel.model.dao.JCarouselButtonDAO;
import com.obroro.leucobotmodel.model.dao.JCarouselDAO;
import com.obroro.leucobotmodel.model.dao.JCartItensDAO;
import com.obroro.leucobotmodel.model.dao.JCartTypeDAO;
import com.obroro.leucobotmodel.model.dao.JCategoryDAO;
import com.obroro.leucobotmodel.model.dao.JEventTrackerDAO;
import com.obroro.leucobotmodel.model.dao.JItemDAO;
import com.obroro.leucobotmodel.model.dao.JPropertyDAO;
import com.obroro.leucobotmodel.model.dao.JRequestServiceDAO;
import com.obroro.leucobotmodel.model.dao.JSectionDAO;
import com.obroro.leucobotmodel.model.dao.JUserConfigDAO;
import com.obroro.leucobotmodel.model.dao.JUserDAO;
import com.obroro.leucobotmodel.model.service.JAuthorizationService;
import com.obroro.leucobotmodel.model.service.JBotFaqService;
import com.obroro.leucobotmodel.model.service.JBotMessageService;
import com.obroro.leucobotmodel.model.service.JBotUserService;
import com.obroro.leucobotmodel.model.service.JBotUsersRequestService;
import com.obroro.leucobotmodel.model.service.JCarouselButtonService;
import com.obroro.leucobotmodel.model.service.JCarouselService;
import com.obroro.leucobotmodel.model.service.JCartItensService;
import com.obroro.leucobotmodel.model.service.JCartTypeService;
import com.obroro.leucobotmodel.model.service.JCategoryService;
import com.obroro.leucobotmodel.model.service.JDefaultPhotoService;
import com.obroro.leucobotmodel.model.service.JEventTrackerService;
import com.obroro.leucobotmodel.model.service.JGuestCenterService;
import com.obroro.leucobotmodel.model.service.JItemService;
import com.obroro.leucobotmodel.model.service.JMaintenanceService;
import com.obroro.leucobotmodel.model.service.JPropertyService;
import com.obroro.leucobotmodel.model.service.JRequestServiceService;
import com.obroro.leucobotmodel.model.service.JSectionService;
import com.obroro.leucobotmodel.model.service.JUserConfigService;
import com.obroro.leucobotmodel.model.service.JUserService;
import com.obroro.leucobotmodel.model.service.file.JBackupService;

/**
 * Hands out the services, each over its DAO. A new service is made on every call, so a service
 * that reads the settings when it is made sees the current ones.
 */
public final class JServiceLocator {

    /**
     * Only static getters are used, so no instance is ever made.
     */
    private JServiceLocator() {
    }

    public static JUserService getUserService() {
        // A new DAO and a new service on every call. Two callers that each ask for the user
        // service get separate objects.
        return new JUserService(new JUserDAO());
    }

    public static JSectionService getSectionService() {
        return new JSectionService(new JSectionDAO());
    }

    public static JRequestServiceService getRequestServiceService() {
        // Pairs the request service type with its DAO like the other getters. It is the service
        // over request services, not over guest requests.
        return new JRequestServiceService(new JRequestServiceDAO());
    }

    public static JPropertyService getPropertyService() {
        // Built fresh each time, like every other getter. That is why code that reads settings
        // through the new service gets the current rows.
        return new JPropertyService(new JPropertyDAO());
    }

    public static JBackupService getBackupService() {
        // Takes no DAO argument, unlike the table services.
        return new JBackupService();
    }

    public static JAuthorizationService getAuthorizationService() {
        return new JAuthorizationService(new JAuthorizationDAO());
    }

    public static JBotFaqService getBotFaqService() {
        return new JBotFaqService(new JBotFaqDAO());
    }

    public static JBotMessageService getBotMessageService() {
        return new JBotMessageService(new JBotMessageDAO());
    }

    public static JBotUserService getBotUserService() {
        return new JBotUserService(new JBotUserDAO());
    }

    public static JBotUsersRequestService getBotUsersRequestService() {
        // The service over guest requests, built on its own DAO.
        return new JBotUsersRequestService(new JBotUsersRequestDAO());
    }

    public static JCartItensService getCartItensService() {
        return new JCartItensService(new JCartItensDAO());
    }

    public static JUserConfigService getUserConfigService() {
        return new JUserConfigService(new JUserConfigDAO());
    }

    public static JCarouselService getCarouselService() {
        return new JCarouselService(new JCarouselDAO());
    }

    public static JCarouselButtonService getCarouselButtonService() {
        return new JCarouselButtonService(new JCarouselButtonDAO());
    }

    public static JCartTypeService getCartTypeService() {
        return new JCartTypeService(new JCartTypeDAO());
    }

    public static JCategoryService getCategoryService() {
        return new JCategoryService(new JCategoryDAO());
    }

    public static JItemService getItemService() {
        return new JItemService(new JItemDAO());
    }

    public static JMaintenanceService getMaintenanceService() {
        // The maintenance service sits over JBotMaintenanceDAO, whose name differs from the
        // service's.
        return new JMaintenanceService(new JBotMaintenanceDAO());
    }

    public static JEventTrackerService getEventTrackerService() {
        return new JEventTrackerService(new JEventTrackerDAO());
    }

    public static JDefaultPhotoService getDefaultPhotoService() {
        // The default photo service sits over JBotDefaultPhotoDAO.
        return new JDefaultPhotoService(new JBotDefaultPhotoDAO());
    }

    public static JGuestCenterService getGuestCenterService() {
        // Takes no DAO argument, like the backup service.
        return new JGuestCenterService();
    }
}
