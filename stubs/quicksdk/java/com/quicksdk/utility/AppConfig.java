/* Stand-in for the host framework's API (not in this repo, served by no registry): only the members this adapter calls, plus the setters a game uses. */
package com.quicksdk.utility;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/** The host's settings, read from quicksdk.properties on the class path. */
public class AppConfig {
	private static AppConfig instance;
	private final Properties settings = new Properties();

	public static synchronized AppConfig getInstance() {
		if (instance == null) {
			instance = new AppConfig();
		}
		return instance;
	}

	private AppConfig() {
		try (InputStream in = AppConfig.class.getResourceAsStream("/quicksdk.properties")) {
			settings.load(in);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	public String getConfigValue(String key) {
		return settings.getProperty(key);
	}
}
