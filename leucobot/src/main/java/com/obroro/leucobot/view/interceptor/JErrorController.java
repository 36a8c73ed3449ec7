/*
 * Renders the shared error view for requests forwarded to /error by GET or POST, and for
 * exceptions thrown by this controller's own handlers. Both entry points go to one handler. It
 * reads the servlet error status from request attributes and turns it into a short message. Status
 * and message go into the model for "/error/error", and the request URI, status, container message
 * and exception are logged.
 */
package com.obroro.leucobot.view.interceptor;

import com.obroro.leucobotcommons.commons.entity.JUser;
import com.obroro.leucobotmodel.model.JServiceLocator;
import com.obroro.leucobotmodel.model.service.JEventTrackerService;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.servlet.ModelAndView;

@Controller
public class JErrorController {
    private static final Logger log = Logger.getLogger(JErrorController.class);
    private final JEventTrackerService EVENT_TRACKER = JServiceLocator.getEventTrackerService();

    @RequestMapping(value = "/error", method = RequestMethod.GET)
    @ExceptionHandler(value = Exception.class)
    public ModelAndView get(HttpServletRequest req, Exception ex) {
        return errorHandler(req, ex);
    }

    @RequestMapping(value = "/error", method = RequestMethod.POST)
    @ExceptionHandler(value = Exception.class)
    public ModelAndView post(HttpServletRequest req, Exception ex) {
        return errorHandler(req, ex);
    }

    /**
     * Yields 0 when the container set no status attribute, for example when /error is requested
     * directly.
     */
    private int getErrorCode(HttpServletRequest req) {
        return (req.getAttribute("javax.servlet.error.status_code") == null)
                ? 0
                : (int) req.getAttribute("javax.servlet.error.status_code");
    }

    private ModelAndView errorHandler(HttpServletRequest req, Exception ex) {
        ModelAndView mv = new ModelAndView("/error/error");
        JUser userForLog = (JUser) req.getSession().getAttribute("userLogged");
        int status = 0;
        String errorMsg;

        status = getErrorCode(req);
        // 401 and 403 share one message. Any other code, including 0, takes the default: 502 gives
        // "Unknow Error" while the model still carries 502.
        switch (status) {
            case 400:
                errorMsg = "Bad Request";
                break;
            case 403:
            case 401:
                errorMsg = "Unauthorized";
                break;
            case 404:
                errorMsg = "Resource not found";
                break;
            case 500:
                errorMsg = "Internal Server Error";
                break;
            default:
                errorMsg = "Unknow Error";
                break;
        }
        mv.addObject("status", status);
        mv.addObject("message", errorMsg);

        // String.valueOf writes "null" here when the container left no error message.
        String logDescription = "Erro " + status + " - Message: " + errorMsg
                + " - Extra: " + String.valueOf(req.getAttribute("javax.servlet.error.message"));

        // The forward request URI attribute holds the URI first requested, before the forward to
        // /error.
        log.error("Request: " + String.valueOf(req.getAttribute("javax.servlet.forward.request_uri")) + " raised " + ex);
        log.error(logDescription);
        log.error(ex.getMessage(), ex);

        return mv;
    }
}
