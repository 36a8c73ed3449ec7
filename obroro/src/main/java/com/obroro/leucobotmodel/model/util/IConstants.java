package com.obroro.leucobotmodel.model.util;

/**
 * Origin prefixes; each ends with a space so text can follow directly.
 */
public interface IConstants {
	/**
	 * Indica que foi criado via back-end.
	 */
	String	CREATED_ON_BACKEND	= "(BACKEND) ";
	
	/**
	 * Indica que foi criado via web.
	 */
	String	CREATED_ON_WEB	    = "(WEB) ";
}
