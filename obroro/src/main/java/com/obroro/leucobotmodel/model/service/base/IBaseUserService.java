/*
 * Contract for user login by credentials and for validating user form fields into error messages
 * for each field.
 */
package com.obroro.leucobotmodel.model.service.base;

import com.obroro.leucobotcommons.commons.entity.JUser;

import java.util.Map;

public interface IBaseUserService {

    JUser login(String login, String password) throws Exception;

    Map<String, String> validate(Map<String, Object> fields) throws Exception;
}
