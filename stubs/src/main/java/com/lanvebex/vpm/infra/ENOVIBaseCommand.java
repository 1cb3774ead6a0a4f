// Stand-in for the VPM base command: scalar and list parameters and results.
package com.lanvebex.vpm.infra;

import com.lanvebex.FeatureModeler.CATSystemModule.CATDoubleList;
import com.lanvebex.FeatureModeler.CATSystemModule.CATIntList;

public interface ENOVIBaseCommand
{
	void setParameter(String name, boolean value) throws ENOVDefinitionAlreadyExistsException;
	void setParameter(String name, int value) throws ENOVDefinitionAlreadyExistsException;
	void setParameter(String name, double value) throws ENOVDefinitionAlreadyExistsException;
	void setParameter(String name, String value) throws ENOVDefinitionAlreadyExistsException;
	void setParameter(String name, CATIntList value) throws ENOVDefinitionAlreadyExistsException;
	void setParameter(String name, CATDoubleList value) throws ENOVDefinitionAlreadyExistsException;
	String getStringResult(String name);
	int getIntResult(String name);
	double getDoubleResult(String name);
	boolean getBooleanResult(String name);
	CATIntList getIntListResult(String name);
	CATDoubleList getDoubleListResult(String name);
	ENOVIStreamable getStreamableResult(String name);
}
