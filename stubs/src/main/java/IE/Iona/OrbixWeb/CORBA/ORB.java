// Stand-in for the Orbix ORB: hands init() on to the ORB of the CORBA library (JacORB).
package IE.Iona.OrbixWeb.CORBA;

public class ORB
{
	private static org.omg.CORBA.ORB orb;

	public static synchronized org.omg.CORBA.ORB init()
	{
		if (orb == null) orb = org.omg.CORBA.ORB.init();
		return orb;
	}
}
