/*
 * Carries login credentials and turns them into a string map for a request. toMap adds the three
 * user fields, a fixed "app" value and the channel read from AppManager through the context
 * returned by max(), so that context must be usable when toMap runs.
 */
package app.params;

import java.util.HashMap;
import java.util.Map;

import annotation.Mappable;
import com.valsanor.scanner.manager.app.AppManager;
import max.main.AppContext;
import base.BaseModel;

public class LoginParams extends BaseModel {
	@Mappable
	String nickname;
	
	@Mappable
	String password;
	
	@Mappable
	String username;

	public LoginParams(AppContext paramAppContext) {
		super(paramAppContext);
	}

	public String getNickname() {
		return this.nickname;
	}

	public String getPassword() {
		return this.password;
	}

	public String getUsername() {
		return this.username;
	}

	public void setNickname(String paramString) {
		this.nickname = paramString;
	}

	public void setPassword(String paramString) {
		this.password = paramString;
	}

	public void setUsername(String paramString) {
		this.username = paramString;
	}

	public Map<String, String> toMap() {
		Map<String, String> localMap = new HashMap<String, String>();
		// HashMap accepts nulls, so unset fields appear as keys with null values.
		localMap.put("username", getUsername());
		localMap.put("password", getPassword());
		localMap.put("nickname", getNickname());
		localMap.put("app", "4");
		localMap.put("channel", AppManager.instance(max()).getChannel());
		return localMap;
	}
}
