// Stand-in for the VPM command message.
package com.lanvebex.vpm.infrastructure;

public interface ENOVIMessage
{
	int getSeverity();
	String getMessage();
	String getFileName();
	int getFileLineNumber();
}
