package com.google.firebase.storage.i.c;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Implementation of {@link a_2} which simply uses url.openConnection().
 */
public class b_2 implements a_2 {

  @Override
  public HttpURLConnection a(URL url) throws IOException {
    // The cast holds for http and https URLs; other schemes throw ClassCastException here.
    return (HttpURLConnection) url.openConnection();
  }
}
