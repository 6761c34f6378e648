/*
 * Holds the app's JPush message permission name as a string constant.
 */
package com.fennonex.www;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.fennonex.www.permission.JPUSH_MESSAGE";
  }
}
