/*
 * Carries third-party login details and turns them into a request string map. toMap always writes
 * seven keys. It pulls the channel from AppManager and the install time from AppPropManager
 * through the context returned by max(), so that context must be available when toMap runs.
 */
package app.params;

import java.util.HashMap;
import java.util.Map;

import com.valsanor.scanner.manager.app.AppManager;
import com.valsanor.scanner.manager.app.AppPropManager;

import max.main.AppContext;
import base.BaseModel;

public class SocialLoginParams extends BaseModel
{
	String nickname;
	String avatar;
	String unionId;
	String thirdParty;

	public SocialLoginParams(AppContext paramAppContext)
	{
		super(paramAppContext);
	}

	public String getNickname()
	{
		return this.nickname;
	}

	public String getThirdParty()
	{
		return this.thirdParty;
	}

	public String getUnionId()
	{
		return this.unionId;
	}

	public void setNickname(String paramString)
	{
		this.nickname = paramString;
	}

	public void setSex(int paramInt)
	{
	}

	public void setThirdParty(String paramString)
	{
		this.thirdParty = paramString;
	}

	public void setUnionId(String paramString)
	{
		this.unionId = paramString;
	}

	public String getAvatar()
	{
		return avatar;
	}

	public Map<String, String> toMap()
	{
		Map<String, String> localMap = new HashMap();
		// Unset fields go in as null values, since HashMap allows them.
		localMap.put("third_party", getThirdParty());
		localMap.put("unionid", getUnionId());
		localMap.put("nickname", getNickname());
		localMap.put("avatar", getAvatar());
		localMap.put("channel", AppManager.instance(max()).getChannel());
		// The app identifier is a fixed literal, the same one LoginParams sends.
		localMap.put("app", "4");
		long l = AppPropManager.create(max()).getInstallTime();
		// Falls back to the current time when no install time is stored
		localMap.put("install_time", "" + (l == 0L ? max().util().getTimeUtils().now() : l));

		return localMap;
	}

	public void setAvatar(String paramString)
	{
		this.avatar = paramString;
	}
}
