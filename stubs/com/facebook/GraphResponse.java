package com.facebook;

/**
 * Stand-in for the Facebook SDK's GraphResponse: the reply that comes with a Graph request's
 * result.
 */
public class GraphResponse {
}
