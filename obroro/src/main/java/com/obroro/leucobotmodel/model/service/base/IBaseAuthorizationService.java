/*
 * Contract for services that generate an identifier returned as a String.
 */
package com.obroro.leucobotmodel.model.service.base;

public interface IBaseAuthorizationService {

    String generateId() throws Exception;
}
