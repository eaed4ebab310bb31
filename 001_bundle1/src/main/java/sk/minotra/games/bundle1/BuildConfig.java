package sk.minotra.games.bundle1;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "sk.minotra.games.bundle1.sk.inlogic.games.jewelandjump";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "jewelandjump";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "2in1 Jewel & Jump";
}
