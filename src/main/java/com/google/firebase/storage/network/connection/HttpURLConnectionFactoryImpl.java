/*
 * Creates a connection by letting the URL open one itself and casting the result to
 * HttpURLConnection.
 */
package com.google.firebase.storage.network.connection;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Implementation of {@link HttpURLConnectionFactory} which simply uses url.openConnection().
 */
public class HttpURLConnectionFactoryImpl implements HttpURLConnectionFactory {

  @Override
  public HttpURLConnection createInstance(URL url) throws IOException {
    // Opening does not connect yet, and a URL whose scheme is not HTTP or HTTPS makes this cast
    // throw.
    return (HttpURLConnection) url.openConnection();
  }
}
