/*
 * Holds an account, member and account-binding lists, credentials and a network-logout flag in
 * public fields, with no methods.
 */
package com.calrovia.platform.platform.handler;

import com.calrovia.platform.database.bean.Account;
import com.calrovia.platform.database.bean.AccountBinding;
import com.calrovia.platform.database.bean.Member;

import java.util.List;

public class LocalDateHandler {

	public Account account;
	public List<Member> members;
	public List<AccountBinding> accountBindList;
	public String username;
	public String password;
	public boolean netLogOutIsOk;

}
