// Part of the stand-in VPM server: the commands on a session's user, role and project.
package com.lanvebex.vpm.server;

import com.lanvebex.pprdispatcherjclient.pprdjcservices.SessionToken;

import java.util.Map;

class LogonCommands
{
	static void register(Map<String, VPMServer.Command> commands)
	{
		// role must be one of the user's roles, or "" once VDA_ENOVSetUserAndRole set one;
		// project, when given, one of the user's projects
		commands.put("EWX_SetUserRole", c -> {
			SessionToken s = c.session;
			String role = (String) c.get("role");
			String project = (String) c.get("project");
			boolean roleOk = "".equals(role) ? s.role != null : s.user.roles.contains(role);
			if (!roleOk || (project != null && !s.user.projects.contains(project))) return false;
			if (!"".equals(role)) s.role = role;
			s.project = project;
			return true;
		});
		commands.put("VDA_ENOVSetUserAndRole", c -> {
			SessionToken s = c.session;
			String role = (String) c.get("iRoleName");
			if (!s.user.name.equals(c.get("iUserName")) || !s.user.roles.contains(role)) return false;
			s.role = role;
			return true;
		});
		// drops what the session set, so that it starts again from the server's state
		commands.put("RefreshCmd", c -> {
			c.session.role = null;
			c.session.project = null;
			return true;
		});
		commands.put("VDA_ENOVGetListOfRoles", c -> {
			VPMServer.User user = VPMServer.get().users.get(c.get("iUserName"));
			if (user == null) return false;
			c.results.put("oListOfRoles", user.roles.toArray(new String[0]));
			return true;
		});
		commands.put("VDO_GetListOfProjects", c -> {
			c.results.put("result", c.session.user.projects.toArray(new String[0]));
			return true;
		});
	}
}
