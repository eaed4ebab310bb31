package sk.minotra.tubbybirds2;

public final class BuildConfig {
	public final static boolean DEBUG = false;
}
