/*
 * Serves the section register page and its create, edit and delete forms. The GET handler builds
 * the page model: one status flag, the sections except the manager section, the request services,
 * and the logged user's menu permissions sorted into groups. The three POST handlers change a
 * section through the section service and then redirect back to the GET with one flag, so a page
 * refresh never repeats the post. Every handler expects the session attribute "userLogged" to hold
 * a JUser. Each outcome is logged with log4j and recorded by the event tracker under REGISTER on
 * success or ERROR on failure.
 */
package com.obroro.leucobot.view.controller.register;

import com.obroro.leucobot.constants.IConstants;
import com.obroro.leucobot.util.JPermissionUtils;
import com.obroro.leucobotcommons.commons.entity.JPermission;
import com.obroro.leucobotcommons.commons.entity.JRequestService;
import com.obroro.leucobotcommons.commons.entity.JSection;
import com.obroro.leucobotcommons.commons.entity.JUser;
import com.obroro.leucobotcommons.commons.enums.EModule;
import com.obroro.leucobotcommons.commons.enums.EPermission;
import com.obroro.leucobotcommons.commons.enums.ESystem;
import com.obroro.leucobotmodel.model.JServiceLocator;
import com.obroro.leucobotmodel.model.criteria.ASectionCriteria;
import com.obroro.leucobotmodel.model.service.JEventTrackerService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.servlet.ModelAndView;

@Controller
public class JRegSectionController {

    private final Logger LOGGER = Logger.getLogger(JRegSectionController.class);

    /**
     * The event tracker is fetched once, when the controller is built, and every handler uses the
     * same instance.
     */
    private final JEventTrackerService EVENT_TRACKER = JServiceLocator.getEventTrackerService();

    /**
     * The Boolean parameters are bound by name from the query string that the POST handlers put in
     * their redirects, and any that are absent stay null. Only the first true flag in this chain
     * reaches the model. For example, registerSectionDone=true&registerSectionError=true shows
     * only the done message.
     */
    @RequestMapping(value = {"/cadastro/setor"}, method = RequestMethod.GET)
    public ModelAndView read(Boolean registerSectionDone, Boolean registerSectionError, Boolean registerSectionEdited, Boolean registerSectionEditedError, Boolean registerSectionDeleted, Boolean registerSectionDeletedError, HttpSession session) throws Exception {
        ModelAndView mv = new ModelAndView("/home/registers/section");
        mv.addObject("regSection", Boolean.TRUE);
        if (registerSectionDone != null && registerSectionDone) {
            mv.addObject("registerSectionDone", Boolean.TRUE);
        } else if (registerSectionError != null && registerSectionError) {
            mv.addObject("registerSectionError", Boolean.TRUE);
        } else if (registerSectionEdited != null && registerSectionEdited) {
            mv.addObject("registerSectionEdited", Boolean.TRUE);
        } else if (registerSectionEditedError != null && registerSectionEditedError) {
            mv.addObject("registerSectionEditedError", Boolean.TRUE);
        } else if (registerSectionDeleted != null && registerSectionDeleted) {
            mv.addObject("registerSectionDeleted", Boolean.TRUE);
        } else if (registerSectionDeletedError != null && registerSectionDeletedError) {
            mv.addObject("registerSectionDeletedError", Boolean.TRUE);
        }
        // The criteria map is keyed by Long constants. ID_NE with JSection.MANAGER keeps the
        // manager section out of the listed sections.
        Map<Long, Object> criteria = new HashMap<>();
        criteria.put(ASectionCriteria.ID_NE, JSection.MANAGER);
        List<JSection> listSection = JServiceLocator.getSectionService().readByCriteria(criteria, null, null);
        mv.addObject("listSection", listSection);
        // Unlike the section query, this call passes no criteria map.
        List<JRequestService> listRequestService = JServiceLocator.getRequestServiceService().readByCriteria(null, null, null);
        mv.addObject("listRequestService", listRequestService);
        // The session user's section supplies both the request permissions and the menu
        // permissions shown on the page.
        JUser user = (JUser) session.getAttribute("userLogged");
        mv.addObject("userPermissions", user.getSection().getPermissions());
        mv.addObject("userPermissionsMenu", user.getSection().getPermissionMenu());
        List<EPermission> requestPermissionsList = new ArrayList<>();
        List<EPermission> reportPermissionsList = new ArrayList<>();
        List<EPermission> registerPermissionsList = new ArrayList<>();
        List<EPermission> propertiePermissionsList = new ArrayList<>();
        List<EPermission> othersPermissionsList = new ArrayList<>();
        // This walks EPermission in declaration order and sends each value to the list for its
        // group. A value is added only when the user's section menu has an entry with an equal id.
        // Each list therefore keeps enum order, and a menu that holds the same id twice adds that
        // permission twice. Any group outside the four named constants falls into the others list.
        for (EPermission permission : EPermission.values()) {
            switch (permission.getGroup()) {
                case IConstants.GROUP_REQUEST_PERMISSION:
                    //CHAMADOS
                    for (EPermission menuPermission : user.getSection().getPermissionMenu()) {
                        // The ids are matched with equals, not ==, so two objects that hold the
                        // same id still match.
                        if (menuPermission.getId().equals(permission.getId())) {
                            requestPermissionsList.add(permission);
                        }
                    }
                    break;
                case IConstants.GROUP_REGISTER_PERMISSION:
                    //CADASTROS
                    for (EPermission menuPermission : user.getSection().getPermissionMenu()) {
                        if (menuPermission.getId().equals(permission.getId())) {
                            registerPermissionsList.add(permission);
                        }
                    }
                    break;
                case IConstants.GROUP_REPORT_PERMISSION:
                    //RELÁTORIOS
                    for (EPermission menuPermission : user.getSection().getPermissionMenu()) {
                        if (menuPermission.getId().equals(permission.getId())) {
                            reportPermissionsList.add(permission);
                        }
                    }
                    break;
                case IConstants.GROUP_PROPERTIES_PERMISSION:
                    //PROPRIEDADES
                    for (EPermission menuPermission : user.getSection().getPermissionMenu()) {
                        if (menuPermission.getId().equals(permission.getId())) {
                            propertiePermissionsList.add(permission);
                        }
                    }
                    break;
                default:
                    //OUTROS
                    for (EPermission menuPermission : user.getSection().getPermissionMenu()) {
                        if (menuPermission.getId().equals(permission.getId())) {
                            othersPermissionsList.add(permission);
                        }
                    }
                    break;
            }
        }
        mv.addObject("requestPermissionsList", requestPermissionsList);
        mv.addObject("reportPermissionsList", reportPermissionsList);
        mv.addObject("registerPermissionsList", registerPermissionsList);
        mv.addObject("propertiePermissionsList", propertiePermissionsList);
        mv.addObject("othersPermissionsList", othersPermissionsList);
        return mv;
    }

    /**
     * Spring fills the JSection from the form fields. permissionMenuSelected carries EPermission
     * ids and requestPermissionSelected carries request service ids. When no checkbox is ticked,
     * an array arrives null and becomes an empty list, so a section can be created with no
     * permissions.
     */
    @RequestMapping(value = {"/cadastro/setor"}, method = RequestMethod.POST)
    public ModelAndView create(JSection section, Integer[] permissionMenuSelected, Long[] requestPermissionSelected, HttpSession session) throws Exception {
        ModelAndView mv;

        // The user is read before the try block so that the catch block can also put the user's
        // name in its log line.
        JUser userForLog = (JUser) session.getAttribute("userLogged");

        try {
            //Permissões de menu
            List<EPermission> selectedPermissionsList = new ArrayList<>();
            if (permissionMenuSelected != null) {
                for (Integer permissionId : permissionMenuSelected) {
                    selectedPermissionsList.add(EPermission.getById(permissionId));
                }
            }
            List<JPermission> selectedRequestPermissionsList = new ArrayList<>();
            if (requestPermissionSelected != null) {
                //Permissões de chamados
                for (Long id : requestPermissionSelected) {
                    // Each ticked request service becomes a JPermission that points back to this
                    // section. One readById runs per id. If any lookup throws, control jumps to
                    // the catch before create runs, so nothing is saved.
                    JPermission permission = new JPermission();
                    permission.setSection(section);
                    permission.setRequestService(JServiceLocator.getRequestServiceService().readById(id));
                    selectedRequestPermissionsList.add(permission);
                }
            }
            // Both lists are set on the section before create, so the service receives the section
            // together with its permissions in one call.
            section.setPermissionMenu(selectedPermissionsList);
            section.setPermissions(selectedRequestPermissionsList);
            JServiceLocator.getSectionService().create(section);

            String logDescription = "Usuário: " + userForLog.getName() + " - Criou o setor '" + section.getName() + "'.";
            LOGGER.info(logDescription);
            // The event is recorded with module REGISTER and WEB and BACKEND as the two system
            // values. The null arguments are passed exactly as the error path passes them.
            EVENT_TRACKER.createOnWeb(null, EModule.REGISTER, userForLog, logDescription, ESystem.WEB, ESystem.BACKEND, null);

            // The redirect flag is read by the GET handler and shows the success message.
            mv = new ModelAndView("redirect:/cadastro/setor?registerSectionDone=true");
        } catch (Exception e) {

            // Any exception from building the permissions or from create lands here. It is logged
            // with its stack trace, recorded under EModule.ERROR and not rethrown, so the user
            // always gets a redirect with the error flag.
            String logDescription = "Usuário: " + userForLog.getName() + " - Erro ao criar a setor '" + section.getName() + "'.";
            LOGGER.error(logDescription, e);
            EVENT_TRACKER.createOnWeb(null, EModule.ERROR, userForLog, logDescription, ESystem.WEB, ESystem.BACKEND, null);

            mv = new ModelAndView("redirect:/cadastro/setor?registerSectionError=true");
        }
        return mv;
    }

    /**
     * This builds the permissions the same way as create but calls update instead. The section it
     * sends carries only the permissions ticked in this form, so anything left unticked is absent
     * from the lists it holds.
     */
    @RequestMapping(value = {"/cadastro/setor/editar"}, method = RequestMethod.POST)
    public ModelAndView updatePermissions(JSection section, Integer[] permissionMenuSelected, Long[] requestPermissionSelected, HttpSession session) throws Exception {
        ModelAndView mv;

        JUser userForLog = (JUser) session.getAttribute("userLogged");

        try {
            //Permissões de menu
            List<EPermission> selectedPermissionsList = new ArrayList<>();
            if (permissionMenuSelected != null) {
                for (Integer permissionId : permissionMenuSelected) {
                    selectedPermissionsList.add(EPermission.getById(permissionId));
                }
            }
            List<JPermission> selectedRequestPermissionsList = new ArrayList<>();
            if (requestPermissionSelected != null) {
                //Permissões de chamados
                for (Long id : requestPermissionSelected) {
                    JPermission permission = new JPermission();
                    permission.setSection(section);
                    permission.setRequestService(JServiceLocator.getRequestServiceService().readById(id));
                    selectedRequestPermissionsList.add(permission);
                }
            }
            section.setPermissionMenu(selectedPermissionsList);
            section.setPermissions(selectedRequestPermissionsList);
            JServiceLocator.getSectionService().update(section);
            // After the update, the logged user is passed to JPermissionUtils.setUserPermission
            // and stored again under "userLogged". The next GET reads its permission lists from
            // this session object.
            JPermissionUtils.setUserPermission(userForLog);
            session.setAttribute("userLogged", userForLog);

            String logDescription = "Usuário: " + userForLog.getName() + " - Editou o setor '" + section.getName() + "'.";
            LOGGER.info(logDescription);
            EVENT_TRACKER.createOnWeb(null, EModule.REGISTER, userForLog, logDescription, ESystem.WEB, ESystem.BACKEND, null);

            // On success the browser is sent back to the list with the edited flag. The catch
            // below sends the edited-error flag instead.
            mv = new ModelAndView("redirect:/cadastro/setor?registerSectionEdited=true");
        } catch (Exception e) {

            String logDescription = "Usuário: " + userForLog.getName() + " - Erro ao editar a setor '" + section.getName() + "'.";
            LOGGER.error(logDescription, e);
            EVENT_TRACKER.createOnWeb(null, EModule.ERROR, userForLog, logDescription, ESystem.WEB, ESystem.BACKEND, null);

            mv = new ModelAndView("redirect:/cadastro/setor?registerSectionEditedError=true");
        }
        return mv;
    }

    @RequestMapping(value = {"/cadastro/setor/deletar"}, method = RequestMethod.POST)
    public ModelAndView delete(Long deleteId, HttpSession session) throws Exception {
        ModelAndView mv;

        JUser userForLog = (JUser) session.getAttribute("userLogged");
        // The section is loaded before it is deleted so that its name is still there for the log
        // lines. This read sits outside the try, so an exception here leaves the method instead of
        // producing the error redirect.
        JSection section = JServiceLocator.getSectionService().readById(deleteId);

        try {
            // Deletion is by id only. The loaded section object is used just for its name.
            JServiceLocator.getSectionService().delete(deleteId);

            String logDescription = "Usuário: " + userForLog.getName() + " - Excluiu o setor '" + section.getName() + "'.";
            LOGGER.info(logDescription);
            EVENT_TRACKER.createOnWeb(null, EModule.REGISTER, userForLog, logDescription, ESystem.WEB, ESystem.BACKEND, null);

            mv = new ModelAndView("redirect:/cadastro/setor?registerSectionDeleted=true");
        } catch (Exception e) {

            // A failed delete is recorded under EModule.ERROR, and the page shows the
            // deleted-error message through the redirect flag.
            String logDescription = "Usuário: " + userForLog.getName() + " - Erro ao excluir o setor '" + section.getName() + "'.";
            LOGGER.error(logDescription, e);
            EVENT_TRACKER.createOnWeb(null, EModule.ERROR, userForLog, logDescription, ESystem.WEB, ESystem.BACKEND, null);

            mv = new ModelAndView("redirect:/cadastro/setor?registerSectionDeletedError=true");
        }

        return mv;
    }
}
