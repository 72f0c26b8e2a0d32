package org.renbevel.client;

public final class BuildConfig {
  public final static boolean DEBUG = false;
}
