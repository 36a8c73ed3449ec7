/*
 * Both values are set once in the constructor; JAPIClient builds a Response only for statuses
 * below 400.
 */
package com.obroro.apiclient;

/**
 * The reply of a request: its HTTP status code and its body as text.
 */
public class Response {

   private final int code;
   private final String body;

   public Response(int code, String body) {
      this.code = code;
      this.body = body;
   }

   public int getCode() {
      return code;
   }

   public String getBody() {
      return body;
   }
}
