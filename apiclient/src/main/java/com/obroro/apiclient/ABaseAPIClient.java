/*
 * Contract for a client where header calls chain before a verb method yields a RequestType.
 */
package com.obroro.apiclient;

public interface ABaseAPIClient {

   ABaseAPIClient header(String key, String value);

   RequestType get();

   RequestType post(Object body);

   RequestType put(Object body);

   RequestType patch(Object body);
}
