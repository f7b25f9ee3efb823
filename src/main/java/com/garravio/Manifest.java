/*
 * Exposes the app's JPUSH_MESSAGE permission name as a constant string.
 */
package com.garravio;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE = "com.garravio.permission.JPUSH_MESSAGE";
  }
}
