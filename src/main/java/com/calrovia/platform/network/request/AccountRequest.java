/*
 * Serializes an account and its bindings into one JSON object for requests. Identity fields sit at
 * the top level. Each binding is converted by its own toJsonObject and gathered into an array. The
 * three unit settings are nested under a profile object.
 */
package com.calrovia.platform.network.request;

import com.calrovia.platform.database.bean.Account;
import com.calrovia.platform.database.bean.AccountBinding;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AccountRequest {

	public JSONObject toJsonObject(Account account, List<AccountBinding> accountBind)
	{
		JSONObject obj = new JSONObject();
		JSONObject accountprofile = new JSONObject();
		try {
			// A null value makes org.json drop the key, so null fields are absent from the result.
			obj.put("id", account.id == null ? null : account.id);
			obj.put("app", account.app == null ? null : account.app);
			obj.put("carrier", account.carrier == null ? null : account.carrier);
			obj.put("username", account.username == null ? null : account.username);
			obj.put("password", account.password == null ? null : account.password);
			obj.put("email", account.email == null ? null : account.email);
			// A mobile of zero is treated as unset and dropped the same way.
			obj.put("mobile", account.mobile == 0l ? null : account.mobile);
			JSONArray accbindarr = new JSONArray();
			// A null or empty binding list writes no accountBinding key at all, not an empty
			// array.
			if(accountBind != null && accountBind.size()>0)
			{
				for(AccountBinding acb : accountBind)
				{
					accbindarr.put(acb.toJsonObject());
				}

				obj.put("accountBinding", accbindarr);
			}
			accountprofile.put("bpUnit",account.bpUnit);
			accountprofile.put("heightUnit", account.heightUnit);
			accountprofile.put("weightUnit", account.weightUnit);
			obj.put("accountProfile", accountprofile);
		} catch (Exception e) {
		}
		return obj;
	}
}
