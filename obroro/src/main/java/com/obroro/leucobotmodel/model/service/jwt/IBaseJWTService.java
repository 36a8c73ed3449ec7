/*
 * Contract for turning a user and an expiry date into a token string, and a token back into a
 * user.
 */
package com.obroro.leucobotmodel.model.service.jwt;

import com.obroro.leucobotcommons.commons.entity.JUser;

import java.util.Date;

public interface IBaseJWTService {

    String encodeUser(JUser user, Date expiration) throws Exception;

    JUser decodeToken(String jwtToken) throws Exception;
}
