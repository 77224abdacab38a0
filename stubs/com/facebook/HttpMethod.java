/*
 * Stand-in for the Facebook SDK (sign-in and sharing service): the HTTP methods of Graph
 * requests.
 */
package com.facebook;

public enum HttpMethod {
    GET,
    DELETE
}
