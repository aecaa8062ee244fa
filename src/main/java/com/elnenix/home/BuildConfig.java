package com.elnenix.home;

public final class BuildConfig {
  public final static boolean DEBUG = true;
}
