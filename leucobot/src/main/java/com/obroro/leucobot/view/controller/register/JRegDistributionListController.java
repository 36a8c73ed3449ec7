/*
 * Renders the distribution-list registry page with only the regDistributionList flag in the model;
 * it reads no data and handles no posts.
 */
package com.obroro.leucobot.view.controller.register;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.servlet.ModelAndView;

@Controller
public class JRegDistributionListController {
	
	@RequestMapping(value = "/cadastro/lista-de-distribuicao", method = RequestMethod.GET)
	public ModelAndView read() throws Exception{
		ModelAndView mv = new ModelAndView("/home/registers/distribution-list");
		mv.addObject("regDistributionList", true);
		return mv;
	}

}
