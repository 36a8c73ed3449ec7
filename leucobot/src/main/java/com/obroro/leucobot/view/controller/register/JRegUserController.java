/*
 * Spring MVC controller for the user register screen. One GET handler loads the section and user
 * lists, and four handlers create, edit, deactivate and reactivate a user. Each of these ends with
 * a redirect back to that GET page, carrying a flash flag that tells the view the outcome. Every
 * handler reads the logged-in user from the "userLogged" session attribute to write its log text.
 * Create and edit share one sequence: build a form map, validate it through the user service, load
 * the full section, persist, then rename or delete the profile photo file named after the user's
 * id.
 */
package com.obroro.leucobot.view.controller.register;

import com.obroro.leucobot.util.JPermissionUtils;
import com.obroro.leucobotcommons.commons.entity.JSection;
import com.obroro.leucobotcommons.commons.entity.JUser;
import com.obroro.leucobotcommons.commons.entity.JUserConfig;
import com.obroro.leucobotcommons.commons.enums.EModule;
import com.obroro.leucobotcommons.commons.enums.ESystem;
import com.obroro.leucobotcommons.commons.util.JConfig;
import com.obroro.leucobotmodel.model.JServiceLocator;
import com.obroro.leucobotmodel.model.criteria.ASectionCriteria;
import com.obroro.leucobotmodel.model.criteria.AUserCriteria;
import com.obroro.leucobotmodel.model.service.JEventTrackerService;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.support.RedirectAttributes;

/**
 * Controller que representa um usuario do sistema. É composta pelas ações de
 * criar, editar, desativar e reativar as informações de JUser
 *
 */
@Controller
public class JRegUserController {

	private final Logger LOGGER = Logger.getLogger(JRegUserController.class);
	/**
	 * Fetched once per controller instance. Every handler records a REGISTER event on success and
	 * an ERROR event on failure, next to the matching log4j line.
	 */
	private final JEventTrackerService EVENT_TRACKER = JServiceLocator.getEventTrackerService();

	/**
	 * Retorna os setores (exceto o de gerência) e os usuários ativos e inativos
	 * do sistema, exceto o usuário logado.
	 *
	 * @throws Exception
	 */
	@RequestMapping(value = "/cadastro/usuario", method = RequestMethod.GET)
	public ModelAndView read(HttpSession session) throws Exception {
		ModelAndView mv = new ModelAndView("/home/registers/users");
		mv.addObject("regUser", Boolean.TRUE);
		// The session attribute is assumed present; if it is missing, currentUser.getId() below
		// throws, and read has no catch, so the exception leaves the handler.
		JUser currentUser = (JUser) session.getAttribute("userLogged");

		Map<Long, Object> criteria = new HashMap<>();
		// The manager section is never included in the section list given to the view.
		criteria.put(ASectionCriteria.ID_NE, JSection.MANAGER);
		List<JSection> listJSections = JServiceLocator.getSectionService().readByCriteria(criteria, null, null);
		mv.addObject("listJSections", listJSections);

		// A fresh map per query keeps the earlier criterion out of this query, since the maps are
		// keyed only by Long constants.
		criteria = new HashMap<>();
		criteria.put(AUserCriteria.ACTIVE_EQ, Boolean.TRUE);
		// The same exclusion is applied to both queries, so the logged-in user never appears in
		// the active list or the inactive list.
		criteria.put(AUserCriteria.ID_NE, currentUser.getId());
		List<JUser> listJUsers = JServiceLocator.getUserService().readByCriteria(criteria, null, null);
		mv.addObject("listJUsers", listJUsers);

		criteria = new HashMap<>();
		criteria.put(AUserCriteria.ACTIVE_EQ, Boolean.FALSE);
		criteria.put(AUserCriteria.ID_NE, currentUser.getId());
		List<JUser> listInactiveUsers = JServiceLocator.getUserService().readByCriteria(criteria, null, null);
		mv.addObject("listInactiveUsers", listInactiveUsers);

		return mv;
	}

	/**
	 * Salva as informações cadastradas
	 *
	 * @throws Exception
	 */
	@RequestMapping(value = "/cadastro/usuario", method = RequestMethod.POST)
	public ModelAndView create(JUser user, Long sectionId, String confirmPassword, String fileName, HttpSession session,
			RedirectAttributes redirectAttributes) throws Exception {
		JUser userForLog = (JUser) session.getAttribute("userLogged");
		ModelAndView mv;

		Map<Long, Object> criteria = new HashMap<>();
		criteria.put(AUserCriteria.LOGIN_EQ, user.getLogin());
		criteria.put(AUserCriteria.ACTIVE_EQ, Boolean.FALSE);
		// This lookup runs before the try block, so a failure here leaves the handler instead of
		// becoming a flash error. Only the first inactive match is used.
		List<JUser> listUser = JServiceLocator.getUserService().readByCriteria(criteria, 1L, null);

		// Reaproveita um usuário inativo com o mesmo login
		if (listUser.size() > 0) {
			JUser aux = listUser.get(0);
			// Copying the old id makes the branch at the id check below take the update path, so
			// an inactive record with this login is revived instead of a second row being
			// inserted.
			user.setId(aux.getId());
			user.setActive(true);
		}

		// From here on, any exception becomes a redirect with registerUserError and the bound user
		// as currentDataUser.
		try {

			// A stub section that holds only the requested id, so the form carries it for
			// validation. The full section is read only after validation passes.
			JSection section = new JSection();
			section.setId(sectionId);
			user.setSection(section);

			Map<String, Object> form = new HashMap<String, Object>();
			form.put("id", user.getId());
			form.put("name", user.getName());
			form.put("login", user.getLogin());
			form.put("password", user.getPassword());
			// confirmPassword only reaches the validation map; it is never set on the user.
			form.put("confirmPassword", confirmPassword);
			form.put("section", user.getSection().getId());

			Map<String, String> errors = JServiceLocator.getUserService().validate(form);

			if (errors.isEmpty()) {

				section = JServiceLocator.getSectionService().readById(user.getSection().getId());
				user.setSection(section);

				// The id is positive only when it was taken from a reused inactive user or bound
				// from the request. For example, reused id 7 leads to update, and a null id leads
				// to create.
				if (user.getId() != null && user.getId() > 0) {
					JServiceLocator.getUserService().update(user);
				} else {
					JServiceLocator.getUserService().create(user);

					// Only brand-new users get a config row. Its foreign key is read from
					// user.getId() after create, so this relies on create having filled in the id.
					JUserConfig userconfig = new JUserConfig();
					userconfig.setSoundNotification(true);
					userconfig.setUser_fk(user.getId());
					JServiceLocator.getUserConfigService().create(userconfig);
				}

				// The photo is stored under the user's id by plain concatenation with the
				// configured path, so that path must end with a separator. For example, "/pics/"
				// and id 12 give "/pics/12".
				if (fileName != null && !fileName.isEmpty()) {
					File photoOriginal = JServiceLocator.getDefaultPhotoService()
							.getPhoto(JConfig.getInstance().getProfilePicturesPath(), fileName);
					// A fileName that resolves outside the pictures folder, or to the folder
					// itself, is skipped without notice. The boolean result of renameTo is not
					// checked either.
					if (photoOriginal != null && photoOriginal.exists()
							&& isInsideFolder(photoOriginal, JConfig.getInstance().getProfilePicturesPath())) {
						photoOriginal.renameTo(
								new File(JConfig.getInstance().getProfilePicturesPath() + user.getId()));
					}
				} else {
					// When no fileName is sent, any photo stored under the user's id is deleted.
					JServiceLocator.getDefaultPhotoService().deletePhoto(
							JConfig.getInstance().getProfilePicturesPath(), user.getId().toString());

				}

				// The same "created" text is logged whether the row was inserted or a reused
				// inactive user was updated.
				String logDescription = "Usuário: " + userForLog.getName() + " - Criou o usuário '" + user.getName()
						+ "'.";
				LOGGER.info(logDescription);
				EVENT_TRACKER.createOnWeb(null, EModule.REGISTER, userForLog, logDescription, ESystem.WEB,
						ESystem.BACKEND, null);
				redirectAttributes.addFlashAttribute("registerUserDone", Boolean.TRUE);
				mv = new ModelAndView("redirect:/cadastro/usuario");
			} else {
				// Flash attributes survive exactly one redirect, so the GET view can show the
				// errors and refill the form from currentDataUser.
				redirectAttributes.addFlashAttribute("errors", errors);
				redirectAttributes.addFlashAttribute("currentDataUser", user);
				redirectAttributes.addFlashAttribute("registerUserError", Boolean.TRUE);
				mv = new ModelAndView("redirect:/cadastro/usuario");
			}
		} catch (Exception e) {
			// This handler also reads userForLog.getName(), so a missing session user would throw
			// again here.
			redirectAttributes.addFlashAttribute("currentDataUser", user);
			String logDescription = "Usuário: " + userForLog.getName() + " - Erro ao criar o usuário '"
					+ user.getName() + "'.";
			LOGGER.error(logDescription, e);
			EVENT_TRACKER.createOnWeb(null, EModule.ERROR, userForLog, logDescription, ESystem.WEB, ESystem.BACKEND,
					null);
			redirectAttributes.addFlashAttribute("registerUserError", Boolean.TRUE);
			mv = new ModelAndView("redirect:/cadastro/usuario");
		}

		return mv;
	}

	/**
	 * Edita as informações do usuário informado
	 *
	 * @throws Exception
	 */
	@RequestMapping(value = "/cadastro/usuario/editar", method = RequestMethod.POST)
	public ModelAndView edit(JUser user, Long sectionId, String confirmPassword, String fileName, HttpSession session,
			RedirectAttributes redirectAttributes) throws Exception {
		JUser userForLog = (JUser) session.getAttribute("userLogged");
		ModelAndView mv;

		try {

			JSection section = new JSection();
			section.setId(sectionId);
			user.setSection(section);

			Map<String, Object> form = new HashMap<String, Object>();
			form.put("id", user.getId());
			form.put("name", user.getName());
			form.put("login", user.getLogin());
			// When no password is bound, both password keys stay out of the map and the update
			// sends a null password. With the null-password convention used by delete and
			// reactivate, that keeps the stored password.
			if (user.getPassword() != null) {
				form.put("password", user.getPassword());
				form.put("confirmPassword", confirmPassword);
			}
			form.put("section", user.getSection().getId());

			Map<String, String> errors = JServiceLocator.getUserService().validate(form);

			if (errors.isEmpty()) {

				section = JServiceLocator.getSectionService().readById(user.getSection().getId());
				user.setSection(section);
				// Every successful edit sets the user active, so editing a deactivated user also
				// reactivates it.
				user.setActive(true);

				JServiceLocator.getUserService().update(user);

				if (fileName != null && !fileName.isEmpty()) {
					File photoOriginal = JServiceLocator.getDefaultPhotoService()
							.getPhoto(JConfig.getInstance().getProfilePicturesPath(), fileName);
					if (photoOriginal != null && photoOriginal.exists()
							&& isInsideFolder(photoOriginal, JConfig.getInstance().getProfilePicturesPath())) {
						photoOriginal.renameTo(
								new File(JConfig.getInstance().getProfilePicturesPath() + user.getId()));
					}
				} else {
					JServiceLocator.getDefaultPhotoService().deletePhoto(
							JConfig.getInstance().getProfilePicturesPath(), user.getId().toString());
				}

				String logDescription = "Usuário: " + userForLog.getName() + " - Editou o usuário '" + user.getName()
						+ "'.";
				LOGGER.info(logDescription);
				EVENT_TRACKER.createOnWeb(null, EModule.REGISTER, userForLog, logDescription, ESystem.WEB,
						ESystem.BACKEND, null);

				// Atualiza a sessão quando o usuário logado edita a si mesmo
				if (userForLog.getId().equals(user.getId())) {
					user = JServiceLocator.getUserService().readById(user.getId());
					JPermissionUtils.setUserPermission(user);
					session.setAttribute("userLogged", user);
				}
				redirectAttributes.addFlashAttribute("registerUserEditedDone", Boolean.TRUE);
				mv = new ModelAndView("redirect:/cadastro/usuario");
			} else {
				redirectAttributes.addFlashAttribute("errors", errors);
				redirectAttributes.addFlashAttribute("currentDataUser", user);
				redirectAttributes.addFlashAttribute("registerUserEditedError", Boolean.TRUE);
				mv = new ModelAndView("redirect:/cadastro/usuario");
			}
		} catch (Exception e) {
			redirectAttributes.addFlashAttribute("currentDataUser", user);
			String logDescription = "Usuário: " + userForLog.getName() + " - Erro ao editar o usuário '"
					+ user.getName() + "'.";
			LOGGER.error(logDescription, e);
			EVENT_TRACKER.createOnWeb(null, EModule.ERROR, userForLog, logDescription, ESystem.WEB, ESystem.BACKEND,
					null);
			redirectAttributes.addFlashAttribute("registerUserEditedError", Boolean.TRUE);
			mv = new ModelAndView("redirect:/cadastro/usuario");
		}
		return mv;
	}

	/**
	 * Desativa o usuário informado, exceto o admin e os usuários do setor de
	 * gerência
	 *
	 * @throws Exception
	 */
	@RequestMapping(value = "/cadastro/usuario/deletar", method = RequestMethod.POST)
	public ModelAndView delete(Long deleteId, HttpSession session, RedirectAttributes redirectAttributes)
			throws Exception {
		JUser userForLog = (JUser) session.getAttribute("userLogged");
		// A deleteId with no matching user leaves user null, and the check below then throws
		// outside any catch.
		JUser user = JServiceLocator.getUserService().readById(deleteId);
		ModelAndView mv;

		// The "admin" login and anyone in the manager section are refused: only the deleted-error
		// flag is set, and nothing is written. The user's section must not be null.
		if (!user.getLogin().equals("admin") && !user.getSection().getId().equals(JSection.MANAGER)) {
			try {
				user.setActive(false);
				user.setPassword(null); // null keeps the stored hash; update would hash it again
				JServiceLocator.getUserService().update(user);

				String logDescription = "Usuário: " + userForLog.getName() + " - Desativou o usuário '" + user.getName()
						+ "'.";
				LOGGER.info(logDescription);
				EVENT_TRACKER.createOnWeb(null, EModule.REGISTER, userForLog, logDescription, ESystem.WEB,
						ESystem.BACKEND, null);
				redirectAttributes.addFlashAttribute("registerUserDeleted", Boolean.TRUE);
				mv = new ModelAndView("redirect:/cadastro/usuario");
			} catch (Exception e) {
				String logDescription = "Usuário: " + userForLog.getName() + " - Erro ao desativar o usuário '"
						+ user.getName() + "'.";
				LOGGER.error(logDescription, e);
				EVENT_TRACKER.createOnWeb(null, EModule.ERROR, userForLog, logDescription, ESystem.WEB, ESystem.BACKEND,
						null);
				redirectAttributes.addFlashAttribute("registerUserDeletedError", Boolean.TRUE);
				mv = new ModelAndView("redirect:/cadastro/usuario");
			}
		} else {
			redirectAttributes.addFlashAttribute("registerUserDeletedError", Boolean.TRUE);
			mv = new ModelAndView("redirect:/cadastro/usuario");
		}
		return mv;
	}

	/**
	 * Reativa o usuário informado
	 *
	 * @throws Exception
	 */
	@RequestMapping(value = "/cadastro/usuario/{id}/reativar", method = RequestMethod.GET)
	public ModelAndView reactive(@PathVariable Long id, HttpSession session, RedirectAttributes redirectAttributes)
			throws Exception {
		JUser userForLog = (JUser) session.getAttribute("userLogged");
		// No protected-user check happens here, unlike delete. As in delete, an unknown id fails
		// before the try block.
		JUser user = JServiceLocator.getUserService().readById(id);
		ModelAndView mv;
		try {
			user.setActive(true);
			user.setPassword(null); // null keeps the stored hash; update would hash it again
			JServiceLocator.getUserService().update(user);

			String logDescription = "Usuário: " + userForLog.getName() + " - Reativou o usuário '" + user.getName()
					+ "'.";
			LOGGER.info(logDescription);
			EVENT_TRACKER.createOnWeb(null, EModule.REGISTER, userForLog, logDescription, ESystem.WEB, ESystem.BACKEND,
					null);
			redirectAttributes.addFlashAttribute("registerUserReactivated", Boolean.TRUE);
			mv = new ModelAndView("redirect:/cadastro/usuario");
		} catch (Exception e) {
			String logDescription = "Usuário: " + userForLog.getName() + " - Erro ao reativar o usuário '"
					+ user.getName() + "'.";
			LOGGER.error(logDescription, e);
			EVENT_TRACKER.createOnWeb(null, EModule.ERROR, userForLog, logDescription, ESystem.WEB, ESystem.BACKEND,
					null);
			redirectAttributes.addFlashAttribute("registerUserReactiveError", Boolean.TRUE);
			mv = new ModelAndView("redirect:/cadastro/usuario");
		}
		return mv;
	}

	/**
	 * Verifica se o arquivo está dentro da pasta informada
	 */
	private static boolean isInsideFolder(File file, String folder) throws IOException {
		// Canonical files resolve ".." segments and links, so the comparison below is made on real
		// locations.
		File base = new File(folder).getCanonicalFile();
		File target = file.getCanonicalFile();
		// Path.startsWith compares whole name elements, so "/pics2/a" is not inside "/pics", while
		// "/pics/a" is. The folder itself is excluded by the equality test.
		return !target.equals(base) && target.toPath().startsWith(base.toPath());
	}

}
