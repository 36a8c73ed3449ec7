/*
 * Shows and saves the logged-in user's own profile. GET passes every section and the session user
 * to the form. POST copies the id, login, section and active flag from the session user onto the
 * submitted user, validates the form through the user service, and saves the user and sound
 * setting. It then moves or removes the profile picture and refreshes the session user with
 * recomputed permissions. Validation errors and exceptions both redirect to /perfil with flash
 * attributes that report the outcome.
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
import com.obroro.leucobotmodel.model.service.JEventTrackerService;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.support.RedirectAttributes;

/**
 * Controlador responsável por exibir o formulário de perfil.
 */
@Controller
public class JRegProfileController 
{
	private final Logger LOGGER = Logger.getLogger(JRegProfileController.class);
	private final JEventTrackerService EVENT_TRACKER = JServiceLocator.getEventTrackerService();
	
	
    /**
     * Exibir o formulário de perfil.
     * @return <code>ModelAndView</code>
     * @throws Exception Se houver erro.
     */
    @RequestMapping(value = "/perfil", method = RequestMethod.GET)
    public ModelAndView read(HttpSession session) throws Exception
    {
        ModelAndView mv = new ModelAndView("/home/registers/profile");
        
        // Null criteria read every section to fill the form's list.
        List<JSection> listJSections = JServiceLocator.getSectionService().readByCriteria( null , null , null );
        mv.addObject( "listJSections" , listJSections );
        
        JUser user = (JUser) session.getAttribute("userLogged");
        mv.addObject("user", user);
        
        return mv;
    }
    
    /**
     * Edição do perfil do usuário.
     * @param user {@link JUser}.
     * @param soundNotification Se a notificação sonora estiver habilitada.
     * @param sectionId Id do setor do usuário.
     * @param confirmPassword Confirmação da senha informada.
     * @param fileName Nome do arquivo.
     * @param session {@link HttpSession}
     * @param redirectAttributes {@link RedirectAttributes}
     * @return {@link ModelAndView}
     * @throws Exception Se ocorrer algum erro.
     */
    @RequestMapping(value = "/perfil", method = RequestMethod.POST)
    public ModelAndView edit(JUser user, Boolean soundNotification, Long sectionId, String confirmPassword, String fileName,
    		HttpSession session, RedirectAttributes redirectAttributes) throws Exception
    {
    	ModelAndView mv;
    	JUser userForLog = (JUser) session.getAttribute("userLogged");
      
    	try {
    		
    		// These four values always come from the session, so request parameters cannot change
    		// the user's id, login, section or active flag.
    		user.setId(userForLog.getId());
    		user.setLogin(userForLog.getLogin());
    		user.setSection( userForLog.getSection() );
    		user.setActive(userForLog.getActive());
    		
    		JUserConfig userConfig = new JUserConfig();
    		// The sound setting is keyed by the id that was just copied from the session.
    		userConfig.setUser_fk(user.getId());
    		userConfig.setSoundNotification(soundNotification);
    			
    		Map<String, Object> form = new HashMap<String, Object>();
    		form.put("id", user.getId() );
    		form.put("name", user.getName());
    		form.put("login", user.getLogin() );
			// The password and its confirmation go into the validation form only when a password
			// was submitted.
			if(user.getPassword() != null)
			{			
	    		form.put("password", user.getPassword() );
	    		form.put("confirmPassword", confirmPassword);
			}
    		form.put("section", user.getSection().getId() );
    		
    		Map<String, String> errors = JServiceLocator.getUserService().validate( form );

    		// Nothing is saved unless validation returns an empty error map.
    		if( errors.isEmpty() )
    		{
    			JServiceLocator.getUserService().update( user );
    			JServiceLocator.getUserConfigService().update(userConfig);
    			if(fileName != null && !fileName.isEmpty()){
    				// The chosen file must resolve inside the profile folder, and is then renamed
    				// to the bare user id. For user 42 the result is profilePath + "42" with no
    				// extension, which lands inside the folder only if the path ends with a
    				// separator.
    				File photoOriginal = JServiceLocator.getDefaultPhotoService().getPhoto(JConfig.getInstance().getProfilePicturesPath(), requireInFolder(JConfig.getInstance().getProfilePicturesPath(), fileName));  				
			    			 			
    				if(photoOriginal != null && photoOriginal.exists()){				            		
    					photoOriginal.renameTo(new File(JConfig.getInstance().getProfilePicturesPath() + user.getId()));
    				}
    			}else{
					// A null or empty file name removes the picture stored under the user's id.
					JServiceLocator.getDefaultPhotoService().deletePhoto(JConfig.getInstance().getProfilePicturesPath(), user.getId().toString() );
    			}
				
				String logDescription = ("Usuário: " + userForLog.getName() + " - Editou o usuário '" + user.getName() + "'."); 				
		       	this.LOGGER.info(logDescription);
				this.EVENT_TRACKER.createOnWeb(null, EModule.REGISTER, userForLog, logDescription, ESystem.WEB, ESystem.BACKEND, null);
				// The user is reloaded from the service and its permissions are set before it
				// replaces the session user, so the session holds the saved state rather than the
				// request-bound object.
				user = JServiceLocator.getUserService().readById( user.getId() );
				JPermissionUtils.setUserPermission( user );
				session.setAttribute("userLogged", user );
				redirectAttributes.addFlashAttribute( "registerUserEditedDone" , true);
        		mv = new ModelAndView("redirect:/perfil");
    		}else{    			
    			redirectAttributes.addFlashAttribute("errors", errors);
    			redirectAttributes.addFlashAttribute("registerUserEditedError", true);
				mv = new ModelAndView("redirect:/perfil");
    		}
    	} catch (Exception e) {
    		
			// The name in this message comes from the request-bound user, not from the session
			// user.
			String logDescription = ("Usuário: " + userForLog.getName() + " - Erro ao editar o usuário '" + user.getName() + "'.");
			this.LOGGER.error(logDescription, e);
			this.EVENT_TRACKER.createOnWeb(null, EModule.ERROR, userForLog, logDescription, ESystem.WEB, ESystem.BACKEND, null);
			redirectAttributes.addFlashAttribute("registerUserEditedError", true);
			
			mv = new ModelAndView("redirect:/perfil");
		}
    	
    	return mv;
    }
    
    /**
     * Applies the same canonical-path containment test as the photo controller's copy, but has no
     * null pass-through. edit calls it only with a non-empty name. With folder "/p", "x.png"
     * passes, while "../x.png" throws IllegalArgumentException.
     */
    private static String requireInFolder(String folder, String fileName) throws IOException
    {
        File base = new File(folder == null || folder.isEmpty() ? "." : folder).getCanonicalFile();
        File target = new File(base, fileName).getCanonicalFile();
        if(target.equals(base) || !target.toPath().startsWith(base.toPath())){
            throw new IllegalArgumentException("Nome de arquivo inválido: " + fileName);
        }
        return fileName;
    }
    
}
