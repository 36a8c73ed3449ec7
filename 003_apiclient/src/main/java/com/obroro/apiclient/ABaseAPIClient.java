package com.obroro.apiclient;

public abstract interface ABaseAPIClient {

   /**
    * Returns the client so header calls can chain before a request.
    */
   abstract ABaseAPIClient header(String key, String value);

   abstract RequestType get();

   abstract RequestType post(Object body);

   abstract RequestType put(Object body);

   abstract RequestType patch(Object body);


}
