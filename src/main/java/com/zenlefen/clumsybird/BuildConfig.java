package com.zenlefen.clumsybird;

public final class BuildConfig {
  public final static boolean DEBUG = false;
}
