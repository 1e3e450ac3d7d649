package com.google.firebase.storage.i.c;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Interface for creating {@link HttpURLConnection}.
 */
public interface a_2 {
  /**
   * Creates an {@link HttpURLConnection}.
   *
   * @param url The url for which to create a connection.
   * @return An {@link HttpURLConnection}.
   * @throws IOException in the event of a connection error.
   */
  HttpURLConnection a(URL url) throws IOException;
}
