/*
 * Serves the register image page: a GET builds the list of default photos, and a POST edits one
 * photo and redirects back to that page. The list joins the stored photo records with the enum
 * defaults, and a default is added only when no stored record has the same file name. The edit
 * first checks that both submitted file names stay inside the configured picture folder. It then
 * deletes the record, renames an upload onto an enum default's file name, or updates a stored
 * photo. The shared logger and event tracker record each outcome.
 */
package com.obroro.leucobot.view.controller.register;

import com.obroro.leucobotcommons.commons.entity.JBotDefaultPhoto;
import com.obroro.leucobotcommons.commons.entity.JUser;
import com.obroro.leucobotcommons.commons.enums.EDefaultPhoto;
import com.obroro.leucobotcommons.commons.enums.EModule;
import com.obroro.leucobotcommons.commons.enums.ESystem;
import com.obroro.leucobotcommons.commons.util.JConfig;
import com.obroro.leucobotmodel.model.JServiceLocator;
import com.obroro.leucobotmodel.model.service.JEventTrackerService;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.support.RedirectAttributes;

/**
 * 
 * @description Controll images of register module
 */
@Controller
@RequestMapping("/cadastro/imagem")
public class JRegImage {
	private final Logger LOGGER = Logger.getLogger(JRegImage.class);
	/**
	 * Obtained once when the controller is constructed and reused by every edit request.
	 */
	private final JEventTrackerService EVENT_TRACKER = JServiceLocator.getEventTrackerService();
	
	@RequestMapping(value = "", method = RequestMethod.GET)
	public ModelAndView read() throws Exception {
		ModelAndView mv = new ModelAndView("/home/registers/image");
		
		mv.addObject("regImage", Boolean.TRUE);
		
		// Enum defaults are appended to this list below, so the service must return a modifiable
		// list.
		List<JBotDefaultPhoto> listDefaultPhoto = JServiceLocator.getDefaultPhotoService().readByCriteria(null, null, null);
		
		EDefaultPhoto[] defaultPhotos = EDefaultPhoto.values();
		
		for (EDefaultPhoto defaultPhoto : defaultPhotos) {
			
			// Built only for display; read never persists it.
			JBotDefaultPhoto photo = new JBotDefaultPhoto();
			
			photo.setName(defaultPhoto.getName());
			photo.setFileName(defaultPhoto.getFileName());
			photo.setType(defaultPhoto.getType());		
			photo.setPath(defaultPhoto.getPath());
			photo.setAspectRatio(defaultPhoto.getAspectRatio());
			
			// Stored records take precedence: if a stored record already uses an enum default's
			// file name, that default is skipped, so each file name appears once.
			if (!containsFileName(listDefaultPhoto, photo.getFileName())) {			
				listDefaultPhoto.add(photo);
			}
		}

		mv.addObject("listDefaultPhoto", listDefaultPhoto);
		
		return mv;
	}
	
	@RequestMapping(value = "/editar", method = RequestMethod.POST)
	public ModelAndView edit(String name, String oldFileName, String fileName, String aspectRatio, HttpSession session, RedirectAttributes redirectAttributes) throws Exception {
		JUser userForLog = (JUser)session.getAttribute("userLogged");
		ModelAndView mv;
		try {
			String picturePath = JConfig.getInstance().getDefaultPicturePath();
			// Null or empty names pass this check, so the delete branch below is still reached; a
			// rejected name throws and lands in the catch, which sets the error flash flag.
			if (!isInsideFolder(picturePath, oldFileName) || !isInsideFolder(picturePath, fileName)) {
				throw new IllegalArgumentException("Invalid file name");
			}
			JBotDefaultPhoto photo = JServiceLocator.getDefaultPhotoService().readByPath(JConfig.getInstance().getDefaultPicturePath(), oldFileName);
			// An empty new name means the photo for oldFileName is deleted; a null name falls
			// through to the other branches.
			if (fileName != null && fileName.isEmpty()) {
				JServiceLocator.getDefaultPhotoService().delete(JConfig.getInstance().getDefaultPicturePath(), oldFileName);
			}else if (containsFileName(EDefaultPhoto.values(), oldFileName)) {
				File file = JServiceLocator.getDefaultPhotoService().getPhoto(JConfig.getInstance().getDefaultPicturePath(), fileName);
				// The target path is built by concatenation, so the configured picture path must
				// end with a separator.
				file.renameTo(new File(JConfig.getInstance().getDefaultPicturePath() + oldFileName));
				if (photo == null) {
					photo = new JBotDefaultPhoto();
					photo.setName(name);
					photo.setFileName(oldFileName);
					photo.setPath(JConfig.getInstance().getDefaultPicturePath());
					photo.setType(Files.probeContentType(file.toPath()));
					photo.setAspectRatio(aspectRatio);
					JServiceLocator.getDefaultPhotoService().create(photo);
				}else {
					photo.setName(name);
					photo.setType(Files.probeContentType(file.toPath()));
					photo.setAspectRatio(aspectRatio);
					JServiceLocator.getDefaultPhotoService().update(photo, JConfig.getInstance().getDefaultPicturePath(), oldFileName);
				}
			}else {
				// Here a stored record for oldFileName must exist, otherwise the setters throw and
				// the catch reports an error.
				if (fileName != null && !fileName.isEmpty()) {
					File file = JServiceLocator.getDefaultPhotoService().getPhoto(JConfig.getInstance().getDefaultPicturePath(), fileName);
					photo.setFileName(file.getName());
					photo.setPath(JConfig.getInstance().getDefaultPicturePath());
					photo.setType(Files.probeContentType(file.toPath()));
					// The old file is removed only when the name changed, so re-uploading under
					// the same name keeps the new file.
					if (!fileName.equals(oldFileName)) {
						JServiceLocator.getDefaultPhotoService().deletePhoto(JConfig.getInstance().getDefaultPicturePath(), oldFileName); 
					}
				}
				photo.setName(name);
				photo.setAspectRatio(aspectRatio);
				JServiceLocator.getDefaultPhotoService().update(photo, JConfig.getInstance().getDefaultPicturePath(), oldFileName);
			}
			String logDescription = "Usuário: " + userForLog.getName() 
			+ " - Editou a foto'" + oldFileName + ".";
			LOGGER.info(logDescription);
			EVENT_TRACKER.createOnWeb(null, EModule.REGISTER,
					userForLog, logDescription, ESystem.WEB,
					ESystem.BACKEND, null);
			// A redirect to the GET page lets the one-shot flash flag reach the view, and a
			// refresh does not resubmit the POST.
			mv = new ModelAndView("redirect:/cadastro/imagem");
			redirectAttributes.addFlashAttribute("imageEditedDone", Boolean.TRUE);
		} catch (Exception e) {		
			String logDescription = "Usuário: " + userForLog.getName() + " - Erro ao editar a foto'" + oldFileName + "'.";
			LOGGER.error(logDescription, e);
			EVENT_TRACKER.createOnWeb(null, EModule.ERROR, userForLog, logDescription,
					ESystem.WEB, ESystem.BACKEND, null);
			mv = new ModelAndView("redirect:/cadastro/imagem");
			redirectAttributes.addFlashAttribute("imageEditedError", Boolean.TRUE);
		}
		
		return mv;
	}
	
	public boolean containsFileName(List<JBotDefaultPhoto> list, String fileName) {
	    // True as soon as one record's file name equals the given name exactly.
	    return list.stream().filter(o -> o.getFileName().equals(fileName)).findFirst().isPresent();
	}
	
	public boolean containsFileName(EDefaultPhoto[] list, String fileName) {
	    return Arrays.asList(list).stream().filter(o -> o.getFileName().equals(fileName)).findFirst().isPresent();
	}
	
	/**
	 * Accepts a name only if both ways of joining it to the folder resolve strictly below the
	 * canonical folder. With folder "/pics/": "a.png" gives "/pics/a.png" and is accepted;
	 * "../etc/x" gives "/etc/x" and is rejected; "." resolves to the folder itself and is
	 * rejected. A null folder means the current directory.
	 */
	private boolean isInsideFolder(String folder, String name) throws IOException {
		if (name == null || name.isEmpty()) {
			return true;
		}
		String baseFolder = folder == null ? "" : folder;
		File base = new File(baseFolder.isEmpty() ? "." : baseFolder).getCanonicalFile();
		// This matches the concatenation used by the edit method, while child matches File(parent,
		// child) resolution, so both must stay inside.
		File joined = new File(baseFolder + name).getCanonicalFile();
		File child = new File(base, name).getCanonicalFile();
		return joined.toPath().startsWith(base.toPath()) && !joined.equals(base)
				&& child.toPath().startsWith(base.toPath()) && !child.equals(base);
	}
}
