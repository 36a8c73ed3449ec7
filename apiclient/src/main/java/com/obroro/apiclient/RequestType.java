/*
 * JAPIClient implements this as a lambda, so each sync() call sends a new request.
 */
package com.obroro.apiclient;

import java.io.IOException;

/**
 * One prepared request (method, url, headers and body) that runs when sync() is called.
 */
public interface RequestType {

   Response sync() throws IOException;
}
