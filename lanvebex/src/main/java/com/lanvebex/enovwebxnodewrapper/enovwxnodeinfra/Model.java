package com.lanvebex.enovwebxnodewrapper.enovwxnodeinfra;

/**
 * Base of the models: each one works on the session of one logged-on user.
 */
public class Model
{
	protected LogonSession session;

	public Model(LogonSession iSession)
	{
		session = iSession;
	}
}
