// Stand-in for the web server's session wrapper, which holds a session's settings: a settings
// folder (the system property "enovweb.settings", else the "settings" folder on the classpath)
// and named values.
package com.lanvebex.enovwebsrvr.ews0infra.utils;

import com.lanvebex.enovwebsrvr.ews0infra.interfaces.ENOVISettings;

import java.io.File;
import java.net.URL;
import java.util.Arrays;
import java.util.Hashtable;

public class LCACATSessionWrapper implements ENOVISettings
{
	private final File folder;
	private final Hashtable values = new Hashtable();

	public LCACATSessionWrapper()
	{
		this(defaultFolder());
	}

	public LCACATSessionWrapper(File folder)
	{
		this.folder = folder;
	}

	private static File defaultFolder()
	{
		String path = System.getProperty("enovweb.settings");
		if (path != null) return new File(path);
		URL url = LCACATSessionWrapper.class.getClassLoader().getResource("settings");
		try
		{
			return (url != null && "file".equals(url.getProtocol())) ? new File(url.toURI()) : null;
		}
		catch (Exception e)
		{
			return null;
		}
	}

	/** The files with the given extension in the folder below the settings folder, by name. */
	public File[] getFiles(String relativePath, String extension)
	{
		File[] files = folder == null ? null : new File(folder, relativePath).listFiles((d, n) -> n.endsWith(extension));
		if (files == null) return new File[0];
		Arrays.sort(files);
		return files;
	}

	public String getFullPath(String path)
	{
		return folder == null ? null : new File(folder, path).getPath();
	}

	public Object getSettingsValue(String key)
	{
		return values.get(key);
	}

	public void setSettingsValue(String key, Object value)
	{
		values.put(key, value);
	}

	public void removeSettingsValue(String key)
	{
		values.remove(key);
	}
}
