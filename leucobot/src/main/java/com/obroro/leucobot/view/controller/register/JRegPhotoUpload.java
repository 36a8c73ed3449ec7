/*
 * Handles the registration page for default photos, keeping their records and files in the
 * configured default-picture folder. The GET handler merges the stored records with the built-in
 * EDefaultPhoto entries, adding a built-in entry only when no stored record already has its file
 * name. Each POST handler first checks incoming file names with requireInFolder, then calls the
 * default photo service, logs the outcome and records an event. It then redirects back to
 * /cadastro/foto with a query flag that reports success or error. The session attribute
 * "userLogged" supplies the user named in every log line.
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

@Controller

public class JRegPhotoUpload {
    
	private final Logger LOGGER = Logger.getLogger(JRegPhotoUpload.class);
	/**
	 * Obtained once per controller instance. Every POST handler uses it to record a REGISTER event
	 * on success or an ERROR event on failure.
	 */
	private final JEventTrackerService EVENT_TRACKER = JServiceLocator.getEventTrackerService();
    
    @RequestMapping(value = "/cadastro/foto" , method = RequestMethod.GET)
    public ModelAndView read() throws Exception{
		ModelAndView mv = new ModelAndView("/home/registers/photos");
        
		mv.addObject("regLogoHotel", true);
		
		// Null criteria ask the service for every stored record. The loop below appends to this
		// returned list, so the list must accept additions.
		List<JBotDefaultPhoto> listDefaultPhoto =  JServiceLocator.getDefaultPhotoService().readByCriteria(null, null, null);
		EDefaultPhoto[] defaultPhotos = EDefaultPhoto.values();
		
		for(EDefaultPhoto defaultPhoto:defaultPhotos){
			JBotDefaultPhoto photo = new JBotDefaultPhoto();
			photo.setName(defaultPhoto.getName());
			photo.setFileName(defaultPhoto.getFileName());
			photo.setType(defaultPhoto.getType());
			photo.setPath(defaultPhoto.getPath());
			photo.setAspectRatio(defaultPhoto.getAspectRatio());
			// Stored records take precedence. If a record for the built-in file name "x.png"
			// already exists, only that record is shown and the built-in template is skipped, so
			// each file name appears once.
			if(!containsFileName(listDefaultPhoto, photo.getFileName())){
				listDefaultPhoto.add(photo);
			}
		}
					
		mv.addObject("listDefaultPhoto", listDefaultPhoto);
		
        return mv;
    }
    
    /**
     * Scans the list in order and calls equals on each element's file name, so an element whose
     * file name is null throws NullPointerException. An empty list gives false.
     */
    public boolean containsFileName(List<JBotDefaultPhoto> list, String fileName){
        return list.stream().filter(o -> o.getFileName().equals(fileName)).findFirst().isPresent();
    }
    
    /**
     * Runs the same match over the built-in enum values. The edit handler uses it to decide
     * whether oldFileName belongs to a built-in photo.
     */
    public boolean containsFileName(EDefaultPhoto[] list, String fileName){
        return Arrays.asList(list).stream().filter(o -> o.getFileName().equals(fileName)).findFirst().isPresent();
    }
    
    /**
     * A null name is returned unchanged, and a null or empty folder means the current directory.
     * Both paths are canonicalized, so ".." and links are resolved before the prefix test. With
     * folder "/pics", "a/../b.png" becomes "/pics/b.png" and passes, while "../etc" becomes "/etc"
     * and "" becomes "/pics" itself, and both throw IllegalArgumentException. The name is returned
     * as given, so the call can be inlined as an argument.
     */
    private static String requireInFolder(String folder, String fileName) throws IOException{
        if(fileName == null){
            return null;
        }
        File base = new File(folder == null || folder.isEmpty() ? "." : folder).getCanonicalFile();
        File target = new File(base, fileName).getCanonicalFile();
        if(target.equals(base) || !target.toPath().startsWith(base.toPath())){
            throw new IllegalArgumentException("Nome de arquivo inválido: " + fileName);
        }
        return fileName;
    }
    
    @RequestMapping(value = "/cadastro/foto", method = RequestMethod.POST)
	public ModelAndView create(String name, String fileName, String aspectRatio,HttpSession session, RedirectAttributes redirectAttributes) throws Exception{
		ModelAndView mv;
    	JUser userForLog = (JUser) session.getAttribute("userLogged");

		try {	
			// The file name saved in the record comes from the File returned by the service, not
			// from the raw request value.
			File file = JServiceLocator.getDefaultPhotoService().getPhoto(JConfig.getInstance().getDefaultPicturePath(), requireInFolder(JConfig.getInstance().getDefaultPicturePath(), fileName));
			
			JBotDefaultPhoto photo = new JBotDefaultPhoto();
			photo.setName(name);
			photo.setFileName(file.getName());
			photo.setPath(JConfig.getInstance().getDefaultPicturePath());
			// probeContentType returns null when it cannot determine the type, so the record's
			// type can be null.
			photo.setType(Files.probeContentType(file.toPath()));	
			// The ratio is saved with a ":1" suffix, so "16" is stored as "16:1". The edit handler
			// stores the value as received.
			photo.setAspectRatio(aspectRatio+":1");
			JServiceLocator.getDefaultPhotoService().create(photo);
			
	       	String logDescription = ("Usuário: " + userForLog.getName() + " - Criou a foto'" + fileName + "."); 				
	       	this.LOGGER.info(logDescription);
			this.EVENT_TRACKER.createOnWeb(null, EModule.REGISTER, userForLog, logDescription, ESystem.WEB, ESystem.BACKEND, null);
			
			mv = new ModelAndView("redirect:/cadastro/foto?registerPhotoDone=true");
		}catch(Exception e) {
			String logDescription = ("Usuário: " + userForLog.getName() + " - Erro ao criar a foto'" + fileName + "'.");
			this.LOGGER.error(logDescription, e);
			this.EVENT_TRACKER.createOnWeb(null, EModule.ERROR, userForLog, logDescription, ESystem.WEB, ESystem.BACKEND, null);
			mv = new ModelAndView("redirect:/cadastro/foto?registerPhotoError=true");
		}
		
		return mv;	
	}

    @RequestMapping(value = "/cadastro/foto/editar", method = RequestMethod.POST)
	public ModelAndView edit(String name, String oldFileName, String fileName, String aspectRatio, HttpSession session, RedirectAttributes redirectAttributes) throws Exception{
		ModelAndView mv;
    	JUser userForLog = (JUser) session.getAttribute("userLogged");
    	
		try {
			// oldFileName is always checked. The new name is checked only when it is non-empty,
			// because an empty name means deletion and would resolve to the folder itself and be
			// rejected.
			requireInFolder(JConfig.getInstance().getDefaultPicturePath(), oldFileName);
			if(fileName != null && !fileName.isEmpty()){
				requireInFolder(JConfig.getInstance().getDefaultPicturePath(), fileName);
			}
			// The record for the old name is loaded before any file is moved. The built-in branch
			// handles the case where no record exists yet.
			JBotDefaultPhoto photo = JServiceLocator.getDefaultPhotoService().readByPath(JConfig.getInstance().getDefaultPicturePath(), oldFileName);
			// An empty file name removes the stored record; a built-in default photo is replaced
			// by renaming the uploaded file to the default's file name.
			if(fileName != null && fileName.isEmpty()){
				// Removes the stored record only through delete. deletePhoto is not called on this
				// path.
				JServiceLocator.getDefaultPhotoService().delete(JConfig.getInstance().getDefaultPicturePath(), oldFileName);
			}else if(containsFileName(EDefaultPhoto.values(), oldFileName)){
				File file =  JServiceLocator.getDefaultPhotoService().getPhoto(JConfig.getInstance().getDefaultPicturePath(), fileName);
				// renameTo reports failure by returning false, not by throwing, so false is turned
				// into an IOException that leads to the error redirect. The target path is built
				// by concatenation, so "/pics/" + "logo.png" lands inside the folder only when the
				// configured path ends with a separator.
				if(!file.renameTo(new File(JConfig.getInstance().getDefaultPicturePath() + oldFileName))){
					throw new IOException("Não foi possível substituir a foto " + oldFileName);
				}
				
				// A built-in photo may not have a record yet. If none exists, one is created under
				// the built-in file name; otherwise the existing record is updated, keyed by that
				// same name.
				if(photo == null){
				
					photo = new JBotDefaultPhoto();
					photo.setName(name);
					photo.setFileName(oldFileName);
					photo.setPath(JConfig.getInstance().getDefaultPicturePath());
					photo.setType(Files.probeContentType(file.toPath()));	
					photo.setAspectRatio(aspectRatio);
					JServiceLocator.getDefaultPhotoService().create(photo);
					
				}else{
					photo.setName(name);
					photo.setType(Files.probeContentType(file.toPath()));	
					photo.setAspectRatio(aspectRatio);
					JServiceLocator.getDefaultPhotoService().update(photo, JConfig.getInstance().getDefaultPicturePath(), oldFileName);
				}
				
			}else{
				// When no new file is given, only the name and aspect ratio change below.
				if(fileName != null && !fileName.isEmpty()){					
					File file =  JServiceLocator.getDefaultPhotoService().getPhoto(JConfig.getInstance().getDefaultPicturePath(), fileName);
					// The record's file name moves to the new file. The update below still passes
					// oldFileName, so the service locates the record by its previous key.
					photo.setFileName(file.getName());
					photo.setPath(JConfig.getInstance().getDefaultPicturePath());
					photo.setType(Files.probeContentType(file.toPath()));
					// The old file is removed only when the new name resolves to another file, so a
					// file is never deleted right after being selected.
					if(!file.getCanonicalFile().equals(new File(JConfig.getInstance().getDefaultPicturePath(), oldFileName).getCanonicalFile())){					
						JServiceLocator.getDefaultPhotoService().deletePhoto(JConfig.getInstance().getDefaultPicturePath(), oldFileName);
					}
				}	
				photo.setName(name);
				photo.setAspectRatio(aspectRatio);
				// Saves the record under the old key in every non-built-in case, whether or not
				// the file changed.
				JServiceLocator.getDefaultPhotoService().update(photo, JConfig.getInstance().getDefaultPicturePath(), oldFileName);	
			}
			
	       	String logDescription = ("Usuário: " + userForLog.getName() + " - Editou a foto'" + oldFileName + "."); 				
	       	this.LOGGER.info(logDescription);
			this.EVENT_TRACKER.createOnWeb(null, EModule.REGISTER, userForLog, logDescription, ESystem.WEB, ESystem.BACKEND, null);
	       	
	       	mv = new ModelAndView("redirect:/cadastro/foto?registerPhotoEdited=true");
		}catch(Exception e) {
			String logDescription = ("Usuário: " + userForLog.getName() + " - Erro ao editar a foto'" + oldFileName + "'.");
			this.LOGGER.error(logDescription, e);
			this.EVENT_TRACKER.createOnWeb(null, EModule.ERROR, userForLog, logDescription, ESystem.WEB, ESystem.BACKEND, null);
			mv = new ModelAndView("redirect:/cadastro/foto?registerPhotoEditedError=true");
		}
			
		return mv;	
	}

    @RequestMapping(value = "/cadastro/foto/deletar", method = RequestMethod.POST)
	public ModelAndView delete(String fileName,HttpSession session) throws Exception{
		ModelAndView mv;
    	JUser userForLog = (JUser) session.getAttribute("userLogged");
    	
		try {
			
			// The name is checked before both deletions. The record is removed before the file, so
			// if removing the record throws, the file is left in place.
			requireInFolder(JConfig.getInstance().getDefaultPicturePath(), fileName);
			JServiceLocator.getDefaultPhotoService().delete(JConfig.getInstance().getDefaultPicturePath(), fileName);		
			JServiceLocator.getDefaultPhotoService().deletePhoto(JConfig.getInstance().getDefaultPicturePath(), fileName);
						
	       	String logDescription = ("Usuário: " + userForLog.getName() + " - Excluiu a foto'" + fileName + "."); 				
	       	this.LOGGER.info(logDescription);
			this.EVENT_TRACKER.createOnWeb(null, EModule.REGISTER, userForLog, logDescription, ESystem.WEB, ESystem.BACKEND, null);
			
			mv = new ModelAndView("redirect:/cadastro/foto?registerPhotoDeleted=true");
		}catch(Exception e) {
			String logDescription = ("Usuário: " + userForLog.getName() + " - Erro ao excluir a foto'" + fileName + "'.");
			this.LOGGER.error(logDescription, e);
			this.EVENT_TRACKER.createOnWeb(null, EModule.ERROR, userForLog, logDescription, ESystem.WEB, ESystem.BACKEND, null);
			mv = new ModelAndView("redirect:/cadastro/foto?registerPhotoDeletedError=true");
		}
				
		return mv;	
	}
}
