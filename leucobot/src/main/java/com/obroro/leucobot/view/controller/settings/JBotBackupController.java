/*
 * Serves the bot backup settings page and its file actions: listing properties and backup files,
 * saving settings, and downloading, deleting, restoring, creating and uploading backup files.
 * Every action except read takes the user from the "userLogged" session attribute, writes a
 * description to the Log4j logger and records the same text through the event tracker. The actions
 * that redirect back to the page pass their outcome as flash attributes. File names from the URL
 * or the upload go through resolveInBackupDir, which maps them to a path inside JBackup.BACKUP_DIR
 * or to null.
 */
package com.obroro.leucobot.view.controller.settings;

import com.obroro.leucobotcommons.commons.entity.JUser;
import com.obroro.leucobotcommons.commons.enums.EModule;
import com.obroro.leucobotcommons.commons.enums.ESystem;
import com.obroro.leucobotcommons.commons.property.JProperties;
import com.obroro.leucobotmodel.model.JServiceLocator;
import com.obroro.leucobotmodel.model.service.JEventTrackerService;
import com.obroro.leucobotmodel.model.util.JBackup;
import com.obroro.leucobotmodel.model.util.JSettingsUtils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.support.RedirectAttributes;

@Controller
public class JBotBackupController {
    
    private final Logger LOGGER = Logger.getLogger(JBotBackupController.class);
    /**
     * Obtained once when the controller is constructed and shared by every action.
     */
    private final JEventTrackerService EVENT_TRACKER = JServiceLocator.getEventTrackerService();
    
    @RequestMapping(value = "/propriedades-bot/backup", method = RequestMethod.GET)
    public ModelAndView read() throws Exception{
        
        ModelAndView mv = new ModelAndView("/home/bot_properties/bot_backup");
        
        mv.addObject("botBackupActive", Boolean.TRUE);
        
        // Page data: all stored properties and the backup service's current file list.
        mv.addObject("botProperties", JServiceLocator.getPropertyService().readAllProperties());
        
        mv.addObject("backupFiles", JServiceLocator.getBackupService().getFiles());       
        
        return mv;
    }
    
    @RequestMapping(value = "/propriedades-bot/backup", method = RequestMethod.POST)
    public ModelAndView update(JProperties newProperties, RedirectAttributes redirectAttributes, 
            HttpSession session) throws IOException, Exception {
        
        // Redirects after the POST so a page reload does not resubmit the settings; saveSuccess
        // survives the redirect as a flash attribute.
        ModelAndView mv = new ModelAndView("redirect:/propriedades-bot/backup");
        
        JUser userForLog = (JUser) session.getAttribute("userLogged");
        
        try {           
            
            // Settings are saved first; the log entry and success flag follow only if saving
            // returns without an exception, which is rethrown to the caller.
            JSettingsUtils.saveBotSettings(newProperties);
            
            String logDescription = "Usuário: " 
                + userForLog.getName() 
                + " - Alterou as configurações de backup.";
            
            //GERAR LOG
            LOGGER.info(logDescription);
            
            EVENT_TRACKER.createOnWeb(
                    null,
                    EModule.REGISTER, 
                    userForLog, 
                    logDescription, 
                    ESystem.WEB, 
                    ESystem.BACKEND,
                    null);        
            
            redirectAttributes.addFlashAttribute("saveSuccess", Boolean.TRUE);
        } catch (Exception e) {
            throw e;
        }    
        
        return mv;
    }
    
    @RequestMapping(value = "/propriedades-bot/backup/{name}/arquivo", method = RequestMethod.GET)    
    public void getFile(@PathVariable("name") String name, 
            HttpServletRequest req,
            HttpServletResponse res)
            throws IOException {
        
        // Null when the name resolves outside the backup directory or to the directory itself.
        Path file = resolveInBackupDir(name);
        
        // When the name leaves the backup directory or no file is there the response is 404. The
        // download is still logged and recorded below.
        if (file == null || !Files.isRegularFile(file)) {
            res.setStatus(HttpServletResponse.SC_NOT_FOUND);
        } else {
            
            File f = file.toFile();
            
            // Sent as an attachment named after the resolved file's last path element, not the raw
            // name from the URL.
            res.setContentType("application/octet-stream");
            res.addHeader("Content-Disposition", "attachment; filename=\"" 
                    + file.getFileName().toString() + "\"");
            res.setContentLength((int) f.length());                 
           
            // The whole file is read into memory and written in one call.
            res.getOutputStream().write(Files.readAllBytes(file));            
        }
        
        // Flushing commits status, headers and body before the logging below runs.
        res.flushBuffer();
        
        JUser userForLog = (JUser) req.getSession().getAttribute("userLogged");
        
        // The log text uses the raw name from the URL, not the resolved path.
        String logDescription = "Usuário: " 
            + userForLog.getName() 
            + " - Fez download do arquivo de backup " + name + ".";
            
        //GERAR LOG
        LOGGER.info(logDescription);
            
        EVENT_TRACKER.createOnWeb(
                null,
                EModule.REGISTER, 
                userForLog, 
                logDescription, 
                ESystem.WEB, 
                ESystem.BACKEND,
                null);
    }
    
    @RequestMapping(value = "/propriedades-bot/backup/{name}/deletar", method = RequestMethod.GET)
    public ModelAndView delete(@PathVariable("name") String name,
            HttpServletRequest req,
            HttpServletResponse res, 
            RedirectAttributes attrs) {
        
        // The check only gates the call; the service receives the original name, not the resolved
        // path. deleteSuccess is set whether or not a file was deleted.
        if (resolveInBackupDir(name) != null) {
            JServiceLocator.getBackupService().delete(name);
        }
        
        JUser userForLog = (JUser) req.getSession().getAttribute("userLogged");
        
        String logDescription = "Usuário: " 
            + userForLog.getName() 
            + " - Apagou o arquivo de backup " + name + ".";
            
        //GERAR LOG
        LOGGER.info(logDescription);
            
        EVENT_TRACKER.createOnWeb(
                null,
                EModule.REGISTER, 
                userForLog, 
                logDescription, 
                ESystem.WEB, 
                ESystem.BACKEND,
                null);
        
        attrs.addFlashAttribute("deleteSuccess", true);
        return new ModelAndView("redirect:/propriedades-bot/backup");
    }
    
    @RequestMapping(value = "/propriedades-bot/backup/{name}/restaurar", method = RequestMethod.GET)
    public ModelAndView restore(@PathVariable("name") String name,
            HttpServletRequest req,
            HttpServletResponse res, 
            RedirectAttributes attrs) {
        
        // Restore is limited to names that resolve inside the backup directory. A rejected or
        // missing file restores nothing and sets the error flag; the action is still logged.
        Path restorePath = resolveInBackupDir(name);
        File file = restorePath == null ? null : restorePath.toFile();
        
        if (file != null && file.exists()) {
            JServiceLocator.getBackupService().restore(file);
        }
        
        JUser userForLog = (JUser) req.getSession().getAttribute("userLogged");
        
        String logDescription = "Usuário: " 
            + userForLog.getName() 
            + " - Restaurou o backup com o arquivo:  " + name + ".";
            
        //GERAR LOG
        LOGGER.info(logDescription);
            
        EVENT_TRACKER.createOnWeb(
                null,
                EModule.REGISTER, 
                userForLog, 
                logDescription, 
                ESystem.WEB, 
                ESystem.BACKEND,
                null);
        
        // success when the resolved file exists, otherwise restoreError.
        attrs.addFlashAttribute(file != null && file.exists() ? "success" : "restoreError", true);
        return new ModelAndView("redirect:/propriedades-bot/backup");
    }
    
    @RequestMapping(value = "/propriedades-bot/backup/novo", method = RequestMethod.GET)
    public ModelAndView newBackup(RedirectAttributes attrs, 
            HttpServletRequest req) {
        
        // Logging follows creation, and createBackupSuccess is set whenever createBackup returns
        // without throwing.
        JServiceLocator.getBackupService().createBackup();
        
        JUser userForLog = (JUser) req.getSession().getAttribute("userLogged");
        
        String logDescription = "Usuário: " 
            + userForLog.getName() 
            + " - Criou um novo arquivo de backup.";
            
        //GERAR LOG
        LOGGER.info(logDescription);
            
        EVENT_TRACKER.createOnWeb(
                null,
                EModule.REGISTER, 
                userForLog, 
                logDescription, 
                ESystem.WEB, 
                ESystem.BACKEND,
                null);
        
        attrs.addFlashAttribute("createBackupSuccess", true);
        return new ModelAndView("redirect:/propriedades-bot/backup");
    }
    
    @RequestMapping(value = "/propriedades-bot/backup/enviar-backup", method = RequestMethod.POST)
    public ModelAndView uploadAndRestoreBackup(MultipartFile file,
            RedirectAttributes attr,
            HttpServletRequest req) {
        
        // The client's own file name becomes the stored name.
        String name = file.getOriginalFilename();
        
        Path dest = resolveInBackupDir(name);
        boolean stored = false;
        
        try {
            
            if (dest != null) {
                // REPLACE_EXISTING overwrites a backup with the same name. Only the copy happens
                // here; no restore is called in this method.
                Files.copy(file.getInputStream(), dest, StandardCopyOption.REPLACE_EXISTING);
                stored = true;
            } else {
                LOGGER.warn("Nome de arquivo de backup inválido: " + name);
            }
        } catch (IOException ex) {
            
            // A copy failure does not stop the flow. The upload is still logged, and flagged as
            // an error.
            ex.printStackTrace();
        }
        
        JUser userForLog = (JUser) req.getSession().getAttribute("userLogged");
        
        String logDescription = "Usuário: " 
            + userForLog.getName() 
            + " - Subiu novo arquivo de backup com o nome " + name + ".";
            
        //GERAR LOG
        LOGGER.info(logDescription);
            
        EVENT_TRACKER.createOnWeb(
                null,
                EModule.REGISTER, 
                userForLog, 
                logDescription, 
                ESystem.WEB, 
                ESystem.BACKEND,
                null);
        
        // uploadSuccess only when the copy finished; an invalid name or a failed copy both give
        // uploadError.
        attr.addFlashAttribute(stored ? "uploadSuccess" : "uploadError", true);
        return new ModelAndView("redirect:/propriedades-bot/backup");
    }
    
    /**
     * Both sides are absolute and normalized. "a.zip" maps to BACKUP_DIR/a.zip; "../x" normalizes
     * to a sibling of the directory and fails startsWith; an absolute name such as "/tmp/a"
     * replaces the base in resolve and also fails; "." normalizes to the base itself and is
     * refused by the equals check. Path.startsWith compares whole elements, so a sibling directory
     * whose name merely begins with the same text is not inside.
     */
    private static Path resolveInBackupDir(String name) {
        Path base = Paths.get(JBackup.BACKUP_DIR).toAbsolutePath().normalize();
        Path target = base.resolve(name).normalize();
        return target.startsWith(base) && !target.equals(base) ? target : null;
    }    
}
