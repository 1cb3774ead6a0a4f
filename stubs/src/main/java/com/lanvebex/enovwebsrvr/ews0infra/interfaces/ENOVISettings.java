// Stand-in for the web server's ENOVISettings interface: the settings of a session: a settings folder and named values.
package com.lanvebex.enovwebsrvr.ews0infra.interfaces;

import java.io.File;

public interface ENOVISettings
{
	File[] getFiles(String relativePath, String extension);
	String getFullPath(String path);
	Object getSettingsValue(String key);
	void setSettingsValue(String key, Object value);
	void removeSettingsValue(String key);
}
