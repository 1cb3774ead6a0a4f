// Stand-in for the VPM streamable result: a value that a command returns whole.
package com.lanvebex.vpm.infra;

public interface ENOVIStreamable
{
	Object getObject();
}
