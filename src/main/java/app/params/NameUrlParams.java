/*
 * Bundles a name, URL and type into a three-entry string map; toMap builds the map by hand and
 * does not read the @Mappable marks on the fields.
 */
package app.params;

import java.util.HashMap;
import java.util.Map;

import annotation.Mappable;
import max.main.AppContext;
import base.BaseModel;

public class NameUrlParams extends BaseModel {
	@Mappable
	String name;

	@Mappable
	String url;

	@Mappable
	String type;

	public NameUrlParams(AppContext paramAppContext) {
		super(paramAppContext);
	}

	public String getType() {
		return this.type;
	}

	public void setType(String paramString) {
		this.type = paramString;
	}

	public Map<String, String> toMap() {
		Map<String, String> localMap = new HashMap<String, String>();
		// Every key is always written, so an unset field is present with a null value.
		localMap.put("name", getName());
		localMap.put("type", getType());
		localMap.put("url", getUrl());
		return localMap;
	}

	public String getName() {
		return this.name;
	}

	public String getUrl() {
		return this.url;
	}

	public void setName(String paramString) {
		this.name = paramString;
	}

	public void setUrl(String paramString) {
		this.url = paramString;
	}
}
