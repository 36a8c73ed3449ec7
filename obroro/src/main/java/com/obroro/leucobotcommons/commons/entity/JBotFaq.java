/*
 * Carries one FAQ entry as data: three texts (place, message and description), each kept in
 * English, Spanish and Portuguese, plus a list of JOptions, with the id coming from ABaseIdLong.
 * Every member is a plain get/set pair with no logic, so values are stored and returned exactly as
 * given.
 */
package com.obroro.leucobotcommons.commons.entity;

import java.util.List;

public class JBotFaq extends ABaseIdLong {

	/**
	 * All nine language strings start as null. No setter checks or trims its input, and none falls
	 * back to another language, so a missing translation reads back as null.
	 */
	private String placeEnglish;
	private String placeSpanish;
	private String placePortuguese;
	private String messageEnglish;
	private String messageSpanish;
	private String messagePortuguese;
	private String descriptionEnglish;
	private String descriptionSpanish;
	private String descriptionPortuguese;
	
	/**
	 * This field is package-private and has no initializer, so getOptions returns null, not an
	 * empty list, until setOptions runs.
	 */
	List<JOptions> options;

	public String getPlaceEnglish() {
		return placeEnglish;
	}

	public void setPlaceEnglish(String placeEnglish) {
		this.placeEnglish = placeEnglish;
	}

	public String getPlaceSpanish() {
		return placeSpanish;
	}

	public void setPlaceSpanish(String placeSpanish) {
		this.placeSpanish = placeSpanish;
	}

	public String getPlacePortuguese() {
		return placePortuguese;
	}

	public void setPlacePortuguese(String placePortuguese) {
		this.placePortuguese = placePortuguese;
	}

	public String getMessageEnglish() {
		return messageEnglish;
	}

	public void setMessageEnglish(String messageEnglish) {
		this.messageEnglish = messageEnglish;
	}

	public String getMessageSpanish() {
		return messageSpanish;
	}

	public void setMessageSpanish(String messageSpanish) {
		this.messageSpanish = messageSpanish;
	}

	public String getMessagePortuguese() {
		return messagePortuguese;
	}

	public void setMessagePortuguese(String messagePortuguese) {
		this.messagePortuguese = messagePortuguese;
	}

	public String getDescriptionEnglish() {
		return descriptionEnglish;
	}

	public void setDescriptionEnglish(String descriptionEnglish) {
		this.descriptionEnglish = descriptionEnglish;
	}

	public String getDescriptionSpanish() {
		return descriptionSpanish;
	}

	public void setDescriptionSpanish(String descriptionSpanish) {
		this.descriptionSpanish = descriptionSpanish;
	}

	public String getDescriptionPortuguese() {
		return descriptionPortuguese;
	}

	public void setDescriptionPortuguese(String descriptionPortuguese) {
		this.descriptionPortuguese = descriptionPortuguese;
	}

	public List<JOptions> getOptions() {
		return options;
	}

	/**
	 * Keeps the caller's list reference, so later changes to that list show through getOptions.
	 */
	public void setOptions(List<JOptions> options) {
		this.options = options;
	}

}
