/*
 * Stand-in for the xUtils 2.x HttpRequest: the request methods the app uses.
 */
package com.lidroid.xutils.http.client;

public class HttpRequest {

    public enum HttpMethod {
        /**
         * The xUtils enum also has PUT, DELETE, HEAD, OPTIONS and other methods; this one has only
         * GET and POST.
         */
        GET, POST
    }
}
