package cn.belnono.jupiter;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
