/*
 * Holds one file value and turns it into a one-entry request map under the key "file"; an unset
 * value goes in as null.
 */
package app.params;

import java.util.HashMap;
import java.util.Map;

import max.main.AppContext;
import base.BaseModel;

public class FileParams extends BaseModel
{
	public String file;

	public FileParams(AppContext paramAppContext)
	{
		super(paramAppContext);
	}

	public Map<String, String> toMap()
	{
		Map<String, String> localMap = new HashMap();
		localMap.put("file", getFile());
		return localMap;
	}

	public String getFile()
	{
		return this.file;
	}

	public void setFile(String paramString)
	{
		this.file = paramString;
	}
}
