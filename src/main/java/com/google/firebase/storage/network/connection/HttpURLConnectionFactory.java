package com.google.firebase.storage.network.connection;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Interface for creating {@link HttpURLConnection}.
 */
public interface HttpURLConnectionFactory {
  /**
   * Creates an {@link HttpURLConnection}.
   *
   * @param url The url for which to create a connection.
   * @return An {@link HttpURLConnection}.
   * @throws IOException in the event of a connection error.
   */
  HttpURLConnection createInstance(URL url) throws IOException;
}
