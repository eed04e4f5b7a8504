/*
 * Handles server status broadcasts whose action is the app package name plus a .server.* suffix. A
 * data-change broadcast submits a DOWNLOAD request to the platform handler. A signup result stores
 * the fetched account, members and bindings locally and reports the outcome to the screen handler.
 * A login result updates the static PlatformManager.loginState (1 after an offline login, 2 after
 * the network drops) and runs the online, offline or offline-login flow. A logout result records
 * netLogOutIsOk.
 */
package com.calrovia.platform.platform;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.calrovia.platform.ScreenMessage;
import com.calrovia.platform.database.DataFactory;
import com.calrovia.platform.database.bean.Account;
import com.calrovia.platform.database.bean.AccountBinding;
import com.calrovia.platform.database.bean.Member;
import com.calrovia.platform.log.Logger;
import com.calrovia.platform.network.AccountLoginManager;
import com.calrovia.platform.network.synchronous.AsynParameter;
import com.calrovia.platform.network.synchronous.InteriorCallBack;
import com.calrovia.platform.network.synchronous.Order;
import com.calrovia.platform.platform.handler.ScreenHandler;

import java.util.List;

public class NetworkBroadcastReceiver extends BroadcastReceiver{
	/**
	 * 数据库操作的抽象类
	 */
	private DataFactory mDataFactory;
	private ScreenHandler mScreenHandler;
	private PlatformManager platformManager;
	private PlatformManager.PlatformHandler platformHandler;
	AccountLoginManager accountLoginManager;

	public NetworkBroadcastReceiver(Context mContext,ScreenHandler mScreenHandler,AccountLoginManager accountLoginManager,PlatformManager.PlatformHandler platformhandler){
		platformManager = PlatformManager.getInstance();
		mDataFactory = DataFactory.getInstance(mContext);
		this.mScreenHandler=mScreenHandler;
		this.platformHandler=platformhandler;
		this.accountLoginManager=accountLoginManager;
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		// Action names are built from the receiving context's package; for package a.b, the
		// data-change action is a.b.server.datachange.
		String pageName = context.getPackageName();
		/**
		 * 更新数据的广播
		 */
		if(intent.getAction().equals(pageName+".server.datachange")){
			Logger.log("BasisLocalData : com.calrovia.server.datachange广播");
			AsynParameter asynParameter=new AsynParameter();
			// The request carries only Order.DOWNLOAD in key and is handled on platformHandler's
			// thread.
			asynParameter.key=Order.DOWNLOAD;
			Message msg=platformHandler.obtainMessage();
			msg.arg1=PlatformMessage.PLATFORM_MSG_SUBMIT_SYNCHRONOUS_REQUEST;
			msg.obj=asynParameter;
			platformHandler.sendMessage(msg);
		}
		/**
		 * 注册接口广播
		 */
		else if(intent.getAction().equals(pageName+".server.signupStatus")){
				// A missing extra defaults to -1 and falls to the final else, which reports the
				// same failure as status 1.
				int signupStatus=intent.getIntExtra("signupStatus", -1);
				if(signupStatus==0){
				Account account=PlatformManager.localDateHandler.account;
				List<Member> members=PlatformManager.localDateHandler.members;
				List<AccountBinding> arrayBindsList=PlatformManager.localDateHandler.accountBindList;
				if(account!=null && members!=null){
					// An empty member list returns without posting any screen message, so the
					// screen receives neither success nor failure.
					if(members.size()==0){
						return;
					}
					try {
						// The database name must be selected by username before the inserts, so
						// that they land in that account's database.
						mDataFactory.setDbname(account.username);
						/**
						 * 把老用户服务器数据添加数据库
						 */
						if(arrayBindsList!=null && arrayBindsList.size()!=0){
							mDataFactory.adds(arrayBindsList);
						}
						mDataFactory.add(account);//添加新用户
						mDataFactory.replaces(members);//添加home用户
						// accountId and loginState are set only after all the writes succeed;
						// BluetoothReceiver reads the static accountId before saving any reading.
						PlatformManager.accountId=account.id;
						PlatformManager.loginState=0;
						Message msg = platformHandler.obtainMessage();
						msg.arg1=PlatformMessage.PLATFORM_MSG_START_UP_SYNCHRONOUS_THREAD;
						platformHandler.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
						Message msg1 = mScreenHandler.obtainMessage();
						msg1.arg1=ScreenMessage.SCREEN_MSG_SIGNUP_ON_FAILURE;
						mScreenHandler.sendMessage(msg1);
						return;
					}
					// This is reached only when every insert succeeds; a failed insert posts
					// arg1 9 alone.
					Message msg = mScreenHandler.obtainMessage();
					msg.arg1=ScreenMessage.SCREEN_MSG_SIGNUP_ON_SUCCESS;
					mScreenHandler.sendMessage(msg);
				}
			}else if(signupStatus==1){
				/**
				 * 注册失败
				 */
				Message msg = mScreenHandler.obtainMessage();
				msg.arg1=ScreenMessage.SCREEN_MSG_SIGNUP_ON_FAILURE;
				mScreenHandler.sendMessage(msg);
			}else{
				/**
				 * 注册失败(原因未知)
				 */
				Message msg = mScreenHandler.obtainMessage();
				msg.arg1=ScreenMessage.SCREEN_MSG_SIGNUP_ON_FAILURE;
				mScreenHandler.sendMessage(msg);
			}
		}
		/**
		 * 登录接口广播
		 */
		else if(intent.getAction().equals(pageName+".server.loginStatus")){//登陆接口
			int loginStatus=intent.getIntExtra("loginStatus", -1);
			String username=PlatformManager.localDateHandler.username;
			String password=PlatformManager.localDateHandler.password;

			if(loginStatus==1){//当前网络连通
				if(PlatformManager.loginState==1){//判断当前是否为断网重连的情况
					PlatformManager.loginState=0;
				}else{
					int DBstate=0;
					// DBstate is computed before localProcess runs. It is 0 only when both the
					// database and the username/password account already exist, and 1 otherwise;
					// for example, a user with no local database gets 1.
					if((platformManager.isExistDb(username)) && (platformManager.isAccountExist(username,password))){
						DBstate=0;
					}else{
						DBstate=1;
					}
					PlatformManager.loginState=0;//修改本地数据已经取出完毕
					platformManager.localProcess(username,password);
					// 更新本地保存的密码
					Account account=platformManager.getAccount(PlatformManager.accountId);
					if(account!=null){
						account.password=password;
						try {
							mDataFactory.replace(account);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					//返回登录结果
					platformManager.sendLoginResultsMessage(1,1,DBstate);
				}
			}else if(loginStatus==2){//当前网络断开
				// A repeated offline broadcast only resends result (2,0,0), so the shutdown below
				// runs once per change to state 2.
				if(PlatformManager.loginState==2){
					platformManager.sendLoginResultsMessage(2,0,0);
				}else{
					PlatformManager.loginState=2;
					platformManager.closeBleModular();
					// Inside the logOut callback, pending entries are saved before the database is
					// closed, and only then does the screen receive SCREEN_MSG_ORDER with arg2 1.
					platformManager.serverThread.stopProcess(new InteriorCallBack(){
						@Override
						public void logOut() {
							//更新进行该状态的队列数据
							platformManager.saveUntreated();
							//关闭数据库
							mDataFactory.closeDB();
							//调用已断网接口
							Message msg = mScreenHandler.obtainMessage();
							msg.arg1=ScreenMessage.SCREEN_MSG_ORDER;
							msg.arg2=1;
							mScreenHandler.sendMessage(msg);
						}
					});
				}
			}else if(loginStatus==0){//动作不明
				// Offline login is tried only in WorkMode 1 with an existing local database and
				// loginState 2. With WorkMode 1 and a database but another state, nothing is sent.
				// Every other case gets result (3,0,0).
				if((PlatformManager.WorkMode==1) && (DataFactory.getInstance(context).existDB(username))){
					if(PlatformManager.loginState==2){
						if(platformManager.offlineLogin(username,password)){
							// State 1 marks this offline login, so a later online status-1
							// broadcast only resets it to 0 and skips the full local load.
							PlatformManager.loginState=1;
							platformManager.localProcess(username, password);
							platformManager.startUpBleDataSyncService();
							accountLoginManager.setOffLineState();
							platformManager.sendLoginResultsMessage(1,0,0);
						}else{
							platformManager.sendLoginResultsMessage(2,0,0);
						}
					}
				}else{//不存在可以登录的状态
					platformManager.sendLoginResultsMessage(3,0,0);
				}
			}
		}
		/**
		 * 退出接口广播
		 */
		else if(intent.getAction().equals(pageName+".server.logoutStatus")){
				int logOutstatus=intent.getIntExtra("logoutStatus", -1);
				if(logOutstatus==1){
					/**
					 * 退出成功
					 */
					PlatformManager.localDateHandler.netLogOutIsOk=true;
				}else if(logOutstatus==0){
					/**
					 * 退出失败
					 */
					PlatformManager.localDateHandler.netLogOutIsOk=false;	
				}
		}
	}
}
