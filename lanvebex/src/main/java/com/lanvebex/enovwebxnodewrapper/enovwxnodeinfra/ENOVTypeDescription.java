/*
 * Describes a queryable type from a CompoundQueryObject and formats its text form once, in the
 * constructor. The format is modeler, name and alias separated by colons, then the simple objects
 * joined with commas. For example, modeler M, name N, alias A and simple objects {x, y} give
 * "M:N:A:x,y". With no simple objects the result is "M:N:A:". Later changes to the query object's
 * fields are not reflected in toString.
 */
package com.lanvebex.enovwebxnodewrapper.enovwxnodeinfra;

import com.lanvebex.vpm.idl_interfaces.CompoundQueryObject;

public class ENOVTypeDescription {

	private String 						toStringResult;
	private CompoundQueryObject queryObject;

	public ENOVTypeDescription(CompoundQueryObject iQueryObject)
	{
    queryObject = iQueryObject;
	    
    StringBuffer buffer = new StringBuffer();
    buffer.append(queryObject.NameOfModeler + ":");
    buffer.append(queryObject.name + ":");
    buffer.append(queryObject.alias + ":");
    // simpleObjects must be non-null here, or construction throws NullPointerException.
    if (queryObject.simpleObjects.length > 0)
    {
      buffer.append(queryObject.simpleObjects[0]);
      // The first element is written bare and each later one is prefixed with a comma, which
      // avoids a trailing separator.
      for (int i = 1; i < queryObject.simpleObjects.length; i++)
      {
        buffer.append("," + queryObject.simpleObjects[i]);
      } 
    }
    
    toStringResult = buffer.toString();
	}

	public String getModeler()
	{
		return queryObject.NameOfModeler;
	}
    
  /**
   * @return the name of the type.
   */
  public String getTypeName()
  {
  	String typeName = "";
  	//get the type internal name
  	if (queryObject.simpleObjects.length == 1)
    {
      typeName = queryObject.simpleObjects[0];
    }
    else
    {
      typeName = queryObject.name;
    }
    
    return typeName;
  }
  
  /**
   * @return the baseName of the type.
   */
  public String getBaseTypeName()
  {
  	return queryObject.name;
  }
    
  /**
   * @return the translated type name.
   */
  public String getTypeAlias()
  {
  	return queryObject.alias;
  }
    
  /**
   * @return the substitutes of the type.
   */
  public String[] getSimpleTypes()
  {
  	return queryObject.simpleObjects;
  }

	/**
	 * Package-private, so only classes in this package can reach the wrapped query object.
	 */
	CompoundQueryObject getQueryObject()
	{
		return queryObject;
	}

  public String toString ()
  {
    return toStringResult;
  }	

}
