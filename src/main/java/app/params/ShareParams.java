/*
 * Describes a shared item and builds its request map. Name, type and last time are always sent.
 * Description, JSON data and file are sent only when the string helper from max() reports them
 * non-empty, and size only when positive, so optional keys are left out rather than sent blank.
 */
package app.params;

import java.util.HashMap;

import max.main.AppContext;
import base.BaseModel;

public class ShareParams extends BaseModel
{
	String name;
	String description;
	String type;
	String file;
	String jsondata;
	long lastTime;
	long size;

	public ShareParams(AppContext paramAppContext)
	{
		super(paramAppContext);
	}

	public String getDescription()
	{
		return this.description;
	}

	public String getJsonData()
	{
		return this.jsondata;
	}

	public long getLastTime()
	{
		return this.lastTime;
	}

	public long getSize()
	{
		return this.size;
	}

	public String getType()
	{
		return this.type;
	}

	public void setLastTime(long paramLong)
	{
		this.lastTime = paramLong;
	}

	public String getFile()
	{
		return this.file;
	}

	public String getName()
	{
		return this.name;
	}

	public void setType(String paramString)
	{
		this.type = paramString;
	}

	public HashMap<String, String> toMap()
	{
		HashMap<String, String> localHashMap = new HashMap();
		// The name goes in even when null, since HashMap permits null values.
		localHashMap.put("name", getName());

		if (max().util().getStringHelper().isNotEmpty(getDescription())) {
			localHashMap.put("description", getDescription());
		}
		localHashMap.put("type", getType());
		// lastTime defaults to 0, which is sent as "0" when setLastTime was never called.
		localHashMap.put("lasttime", String.valueOf(getLastTime()));
		// A size of 0, the field default, or below leaves the key out entirely.
		if (getSize() > 0L) {
			localHashMap.put("size", String.valueOf(getSize()));
		}
		if (max().util().getStringHelper().isNotEmpty(getJsonData())) {
			localHashMap.put("jsondata", getJsonData());
		}
		if (max().util().getStringHelper().isNotEmpty(getFile())) {
			localHashMap.put("file", getFile());
		}
		return localHashMap;
	}

	public void setFile(String paramString)
	{
		this.file = paramString;
	}

	public void setName(String paramString)
	{
		this.name = paramString;
	}
}
