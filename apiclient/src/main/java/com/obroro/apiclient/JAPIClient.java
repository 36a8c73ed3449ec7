/*
 * Sends one HTTP request per sync() call to a fixed url and returns its status and text body. get,
 * post, put and patch only build a RequestType lambda. The connection is opened when sync() runs
 * send, and send reads the header map at that moment, so headers added after get() but before
 * sync() still go out.
 */
package com.obroro.apiclient;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * HTTP client of one url. The body of post, put and patch is sent as JSON: a String as it is,
 * any other object through Gson. A reply with an error status throws IOException.
 */
public class JAPIClient implements ABaseAPIClient {

   private final String url;
   /**
    * Insertion order is kept, so headers are set in the order they were added; adding a key again
    * replaces its value.
    */
   private final Map<String, String> headers = new LinkedHashMap<>();

   public JAPIClient(String url) {
      this.url = url;
   }

   @Override
   public ABaseAPIClient header(String key, String value) {
      headers.put(key, value);
      return this;
   }

   @Override
   public RequestType get() {
      return () -> send("GET", null);
   }

   @Override
   public RequestType post(Object body) {
      return () -> send("POST", body);
   }

   @Override
   public RequestType put(Object body) {
      return () -> send("PUT", body);
   }

   @Override
   public RequestType patch(Object body) {
      return () -> send("PATCH", body);
   }

   private Response send(String method, Object body) throws IOException {
      HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
      try {
         conn.setConnectTimeout(10000);
         conn.setReadTimeout(30000);
         // HttpURLConnection rejects PATCH as a request method, so it goes out as POST with the
         // override header, which takes effect only if the server honors that header.
         if ("PATCH".equals(method)) {
            conn.setRequestMethod("POST");
            conn.setRequestProperty("X-HTTP-Method-Override", "PATCH");
         } else {
            conn.setRequestMethod(method);
         }
         conn.setRequestProperty("Accept", "application/json");
         // These are set after Accept, so a caller's own Accept header replaces the default one.
         headers.forEach(conn::setRequestProperty);
         if (body != null) {
            String json = body instanceof String ? (String) body : new Gson().toJson(body);
            conn.setDoOutput(true);
            // This is set after the caller's headers, so it wins over a Content-Type given through
            // header().
            conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            try (OutputStream out = conn.getOutputStream()) {
               out.write(json.getBytes(StandardCharsets.UTF_8));
            }
         }
         // This call sends the request and blocks until the status arrives, within the 10 s
         // connect and 30 s read timeouts.
         int code = conn.getResponseCode();
         // Statuses of 400 and above have their body in the error stream, which can be null; read
         // turns null into an empty string.
         InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
         String reply = read(in);
         if (code >= 400) {
            // The exception is thrown only after the body is read, so its message carries the
            // server's reply.
            throw new IOException(method + " " + url + " answered " + code + ": " + reply);
         }
         return new Response(code, reply);
      } finally {
         conn.disconnect();
      }
   }

   private static String read(InputStream in) throws IOException {
      if (in == null) {
         return "";
      }
      try (InputStream stream = in) {
         ByteArrayOutputStream buffer = new ByteArrayOutputStream();
         stream.transferTo(buffer);
         return buffer.toString(StandardCharsets.UTF_8);
      }
   }
}
