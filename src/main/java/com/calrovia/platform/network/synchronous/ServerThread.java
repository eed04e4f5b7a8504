/*
 * Runs one background loop that takes requests off the shared BlockingQueue, sends each
 * synchronously through ServerAPI and, based on the answer, either drops it or puts it back. An
 * unanswered request returns to the head of the queue and the loop sleeps for RETRY_TIME.
 * interrupt cuts only that sleep; during a request it sets woken instead. Downloads save parsed
 * sections through DataFactory, refresh per-member statistics, pass bindings to the platform
 * handler and notify the screen. A newer instance replaces current, which ends the older loop.
 */
package com.calrovia.platform.network.synchronous;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.calrovia.platform.ScreenMessage;
import com.calrovia.platform.TipCallBack;
import com.calrovia.platform.database.DataFactory;
import com.calrovia.platform.database.bean.Account;
import com.calrovia.platform.database.bean.BPRecord;
import com.calrovia.platform.database.bean.Bmirecord;
import com.calrovia.platform.database.bean.Device;
import com.calrovia.platform.database.bean.DeviceBinding;
import com.calrovia.platform.database.bean.HealthAdvice;
import com.calrovia.platform.database.bean.HeightRecord;
import com.calrovia.platform.database.bean.Member;
import com.calrovia.platform.database.bean.MemberGoal;
import com.calrovia.platform.database.bean.PedometerRecord;
import com.calrovia.platform.database.bean.SleepTime;
import com.calrovia.platform.database.bean.WeightRecord;
import com.calrovia.platform.log.LSLog;
import com.calrovia.platform.network.DownloadPicCallback;
import com.calrovia.platform.network.NetManager;
import com.calrovia.platform.network.ServerAPI;
import com.calrovia.platform.network.request.MemberRequest;
import com.calrovia.platform.network.request.UploadRequest;
import com.calrovia.platform.platform.PlatformManager;
import com.calrovia.platform.platform.PlatformMessage;
import com.calrovia.platform.tools.BitmapUtils;
import com.calrovia.platform.tools.StringUtils;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 同步线程：依次取出 BlockingQueue 中的请求，按 key（Order）同步到服务器，
 * 下载的数据写入本地数据库并通知界面。队列为空时休眠，interrupt() 唤醒；
 * 请求进行中的唤醒只作记录，请求结束后立即处理（被中断的请求会丢弃应答并占住连接）。
 */
public class ServerThread extends Thread {

	/** 网络失败后重试的间隔 */
	private static final long RETRY_TIME = 30 * 1000;

	/** 下载结果中的各部分，与 TYPES 中的通知类型一一对应 */
	private static final String[] SECTIONS = { "member", "devices", "deviceBinding", "weightRecords", "bpRecords",
			"heightRecords", "bmiRecords", "pedometerRecords", "memberGoals", "healthAdvices" };
	/**
	 * Indexed in step with SECTIONS. A new section needs its type at the same position, or
	 * download would notify the wrong type or run out of range.
	 */
	private static final int[] TYPES = { TipCallBack.NET_MEMBER, TipCallBack.NET_DEVICE, TipCallBack.NET_DEVICEBINDING,
			TipCallBack.NET_WEIGHT, TipCallBack.NET_BPRECORD, TipCallBack.NET_HEIGHT, TipCallBack.NET_BMIRECORD,
			TipCallBack.NET_PEDOMETERRECORD, TipCallBack.NET_MEMBERGOALS, TipCallBack.NET_HEALTHADVICE };

	/** 最新创建的同步线程，旧线程醒来后自行结束 */
	private static volatile ServerThread current;

	/**
	 * Shared queue that other code fills. This thread both takes from it and puts items back.
	 */
	private BlockingQueue queue = BlockingQueue.getInstance();
	private PlatformManager platformManager = PlatformManager.getInstance();
	private Context context;
	private DataFactory dataFactory;
	/**
	 * stop is set by stopProcess and finished is set once the loop has ended. Both are read under
	 * this object's lock.
	 */
	private boolean stop = false;
	private boolean finished = false;
	/** 只有休眠时才真正中断线程；否则记下有新的请求 */
	private boolean sleeping = false;
	/**
	 * Set when a wake-up arrives while not sleeping, so the next round goes round again instead of
	 * sleeping.
	 */
	private boolean woken = false;
	/**
	 * Taken and cleared in finish, so logOut runs at most once for each callback set.
	 */
	private InteriorCallBack callBack;

	/**
	 * Registers this thread as current, so any thread made earlier leaves its loop at its next
	 * check.
	 */
	public ServerThread() {
		super("ServerThread");
		context = platformManager.mContext;
		dataFactory = DataFactory.getInstance(context);
		current = this;
	}

	@Override
	public void run() {
		// Checked on each round. Either stop or a newer current ends the loop, and any items left
		// stay in the queue.
		while (!isStop() && current == this) {
			AsynParameter item = null;
			try {
				// The size check and dequeue are not atomic. Another taker may empty the queue in
				// between, which shows up as the exception caught below.
				if (queue.size() > 0)
					item = queue.dequeue();
			} catch (IndexOutOfBoundsException e) {
				// 其他线程已取走
			}
			// On success the loop moves straight to the next item without sleeping.
			if (item != null && process(item))
				continue;
			// Put back at index 0 so it is retried before newer requests, keeping their order.
			if (item != null) {
				// 网络失败，放回队首稍后重试
				queue.enqueue(item, 0);
			}
			synchronized (this) {
				// A wake-up that arrived during processing is used here: the loop skips the sleep
				// once.
				if (woken) {
					woken = false;
					continue;
				}
				// Set under the lock, so interrupt either sees sleeping and interrupts, or sees
				// not sleeping and sets woken. An interrupt that lands before sleep starts leaves
				// the flag set, and sleep then returns at once.
				sleeping = true;
			}
			try {
				// This is also the idle wait when the queue is empty. A new request ends it
				// through interrupt; otherwise the queue is checked again after RETRY_TIME.
				Thread.sleep(RETRY_TIME);
			} catch (InterruptedException e) {
				// 有新的请求入队
			}
			synchronized (this) {
				sleeping = false;
			}
		}
		// Reached when the thread is stopped or replaced. Runs logOut if stopProcess left a
		// callback.
		finish();
	}

	/**
	 * 唤醒线程：休眠时中断休眠，请求进行中时只作记录
	 */
	@Override
	public void interrupt() {
		synchronized (this) {
			// A real interrupt is kept for the sleep only. During a request the wake-up is just
			// recorded.
			if (!sleeping) {
				woken = true;
				return;
			}
		}
		// Called outside the lock. If the sleep has already ended, the leftover flag is cleared by
		// Thread.interrupted in process.
		super.interrupt();
	}

	/**
	 * 处理完当前请求后停止，剩余请求留在队列中，然后调用 cb.logOut()
	 */
	public void stopProcess(InteriorCallBack cb) {
		// If the loop is still running, it is woken and calls finish itself. Otherwise finish is
		// called here, so logOut still happens.
		synchronized (this) {
			stop = true;
			callBack = cb;
			if (!finished) {
				// This class's own interrupt, so it cuts only the sleep and lets an active request
				// run to completion first.
				interrupt();
				return;
			}
		}
		finish();
	}

	private synchronized boolean isStop() {
		return stop;
	}

	/**
	 * May run both from the loop and from stopProcess. Taking the callback under the lock makes
	 * logOut run once.
	 */
	private void finish() {
		InteriorCallBack cb;
		synchronized (this) {
			finished = true;
			cb = callBack;
			callBack = null;
		}
		// logOut is called outside the lock.
		if (cb != null)
			cb.logOut();
	}

	/**
	 * @return false 表示网络失败，请求需要保留
	 */
	private boolean process(AsynParameter item) {
		// 清除唤醒标志，否则同步请求会被跳过
		Thread.interrupted();
		LSLog.i(2, "同步请求 key=" + item.key);
		try {
			// Delete orders build their body here, download and picture have their own paths, and
			// every other key goes to upload.
			switch (item.key) {
			case Order.DOWNLOAD:
				return download(item);
			case Order.DOWNLOADPICTURE:
				downloadPicture(item);
				// Always counts as done, because the fetch completes in its own callback.
				return true;
			case Order.DELETE_WEIGHTDATA:
				return delete(deleteBody("weight", item.weightId));
			case Order.DELETE_BPDATA:
				return delete(deleteBody("bp", item.bpId));
			case Order.DELETE_HEIGHTDATA:
				return delete(deleteBody("height", item.heightId));
			case Order.DELETE_MEMBER:
				return delete(deleteBody("member", item.memberId));
			case Order.UN_BIND_MEMBER:
				// An unbinding sends a null id and names the binding by device, member and user
				// number instead.
				JSONObject body = deleteBody("binding", null);
				body.put("deviceId", item.deviceId);
				body.put("memberId", item.memberId);
				body.put("userNo", item.userNo);
				return delete(body);
			default:
				return upload(item);
			}
		} catch (Exception e) {
			// Any exception, such as a JSON error or a bad cast, drops the request by returning
			// true, so a broken item is not retried over and over.
			LSLog.e(2, "同步请求失败 key=" + item.key + " " + e);
			return true;
		}
	}

	/**
	 * When id is null the key is left out, because JSONObject.put with a null value removes the
	 * name.
	 */
	private JSONObject deleteBody(String type, String id) throws Exception {
		JSONObject body = new JSONObject();
		body.put("type", type);
		body.put("id", id);
		return body;
	}

	/**
	 * Synchronous, so result is filled by the time the call returns. answered then decides whether
	 * to retry.
	 */
	private boolean delete(JSONObject body) {
		Result result = new Result();
		ServerAPI.delete(context, body, result, false);
		return result.answered();
	}

	/**
	 * Wraps a single item as an immutable list and keeps null as null, so UploadRequest treats the
	 * section as absent.
	 */
	private static <T> List<T> one(T t) {
		return t == null ? null : Collections.singletonList(t);
	}

	/**
	 * Fills the one section that matches the key, builds the body with UploadRequest, then posts
	 * it synchronously.
	 */
	private boolean upload(AsynParameter item) throws Exception {
		Account account = null;
		List<Member> members = null;
		List<Device> devices = null;
		List<DeviceBinding> bindings = null;
		List<WeightRecord> weights = null;
		List<BPRecord> bps = null;
		List<HeightRecord> heights = null;
		List<PedometerRecord> pedometers = null;
		List<MemberGoal> goals = null;
		JSONObject extra = null;
		String extraKey = null;
		switch (item.key) {
		case Order.UPDATE_MEMBER:
			// memberProfile is sent only when no memberInfo is given, and then as a separate
			// member array.
			members = one(item.memberInfo);
			if (members == null && item.memberProfile != null) {
				extraKey = "member";
				extra = new MemberRequest().toJsonObject(item.memberProfile);
			}
			break;
		case Order.UPLOAD:
			// The record list is used as it is, with no copy or filter.
			pedometers = item.prlist;
			break;
		case Order.SAVE_PDD:
			pedometers = one(item.pdd);
			break;
		case Order.ADD_DEVICE:
			devices = one(item.device);
			break;
		case Order.SAVE_WEIGHTDATA:
			weights = one(item.weight);
			break;
		case Order.SAVE_BPDATA:
			bps = one(item.bpr);
			break;
		case Order.SAVE_HEIGHT:
			heights = one(item.heightDate);
			break;
		case Order.BIND_MEMBER:
			bindings = item.deviceUsers;
			break;
		case Order.CHANGE_ACCOUNT_PROFILE:
			// Starts from the current account, or from a bare one carrying only the id, then
			// overwrites only the units that were given.
			account = platformManager.getAccount();
			if (account == null) {
				account = new Account();
				account.id = PlatformManager.accountId;
			}
			if (item.bpUnit != null)
				account.bpUnit = item.bpUnit;
			if (item.heightUnit != null)
				account.heightUnit = item.heightUnit;
			if (item.weightUnit != null)
				account.weightUnit = item.weightUnit;
			break;
		case Order.SET_MEMBERGOAL:
			goals = one(item.memberGoal);
			// Same pattern as for members: sleepTime is sent only when there is no memberGoal.
			if (goals == null && item.sleepTime != null) {
				extraKey = "memberGoals";
				extra = item.sleepTime.toJsonObject();
			}
			break;
		default:
			// Unknown keys are logged and dropped, not retried.
			LSLog.e(2, "未知的同步请求 key=" + item.key);
			return true;
		}
		// item.bmis is passed for every key, so BMI records go along with any upload item that
		// carries them.
		JSONObject body = new UploadRequest().toJsonObject(account, null, members, devices, bindings, weights, bps,
				heights, item.bmis, pedometers, goals);
		// Replaces any section of the same name that UploadRequest produced with a one-element
		// array.
		if (extra != null)
			body.put(extraKey, new JSONArray().put(extra));
		// At most one key and no account counts as nothing to send, so the request is dropped as
		// done.
		if (body.length() <= 1 && account == null) {
			// 恢复的请求可能已丢失内容
			return true;
		}
		Result result = new Result();
		ServerAPI.upload(context, body, result, false);
		return result.answered();
	}

	/**
	 * first means no account id exists yet, which is the case for the download made at login.
	 */
	private boolean download(AsynParameter item) throws Exception {
		boolean first = StringUtils.isBlank(PlatformManager.accountId);
		Account local = null;
		if (!first)
			local = (Account) dataFactory.getEntity(Account.class, "id = ?", new String[] { PlatformManager.accountId });
		// 推送触发的下载 ts 为 0，使用本地保存的 ts
		long ts = local != null ? local.ts : item.ts;
		// The three units are joined into one string and compared after the account is replaced,
		// to detect a unit change. A null unit becomes the text null on both sides.
		String units = local == null ? null : local.bpUnit + local.heightUnit + local.weightUnit;
		Result result = new Result();
		ServerAPI.download(context, ts, result, false);
		// The answer is discarded in this case. The download is requeued at the tail, behind the
		// pending uploads.
		if (!first && queue.size() > 0) {
			// 本地还有未上传的修改：先上传，再重新下载，以免服务器的旧数据覆盖它们
			queue.enqueue(item);
			return true;
		}
		JSONObject response = result.response;
		// A response code other than 200, or no response at all, gives a null account.
		Account account = result.code() != 200 ? null : Account.JsonObjecttoAccountWeb(response.optJSONObject("account"), local);
		if (account == null) {
			// 首次下载失败时登录界面提示错误，之后的下载失败则稍后重试
			if (first)
				sendScreenMessage(ScreenMessage.SCREEN_MSG_ORDER, TipCallBack.CAN_NOT_GET_INTO_MAIN);
			// After the message, the first download is dropped because the login screen handles
			// it. Later ones are retried only when no answer came back.
			return first || result.answered();
		}
		if (first)
			PlatformManager.accountId = account.id;
		// The first download always ends with the init-download message. Later ones send it only
		// when bindings (section 2) arrived.
		boolean bleChanged = first;
		// Sections are handled in SECTIONS order, so members and devices are saved before bindings
		// and records.
		for (int s = 0; s < SECTIONS.length; s++) {
			JSONArray array = response.optJSONArray(SECTIONS[s]);
			// Empty or absent sections are skipped and send no notice.
			if (array == null || array.length() == 0)
				continue;
			List<Object> rows = new ArrayList<Object>();
			for (int i = 0; i < array.length(); i++) {
				Object row = parse(s, array.optJSONObject(i));
				// Rows that parse to null are left out.
				if (row != null)
					rows.add(row);
			}
			dataFactory.replaces(rows);
			// A statistics failure is only logged. The rows are already saved and the notice still
			// goes out.
			try {
				refreshStat(s, rows);
			} catch (Exception e) {
				LSLog.e(2, "更新统计失败" + e);
			}
			bleChanged |= s == 2;
			sendScreenMessage(ScreenMessage.SCREEN_MSG_TIPS_NEW_DATA, TYPES[s]);
		}
		// Falls back to the ts just used when the response has none, so the next download asks
		// from the same point.
		account.ts = response.optLong("ts", ts);
		// Saved only after all sections. If a section throws, the old ts stays stored and a later
		// download asks again from it.
		dataFactory.replace(account);
		// units is null on the first download, so no unit notice is sent then.
		if (units != null && !units.equals(account.bpUnit + account.heightUnit + account.weightUnit))
			sendScreenMessage(ScreenMessage.SCREEN_MSG_TIPS_NEW_DATA, TipCallBack.NET_ACCOUNT);
		if (bleChanged)
			sendPlatformMessage(PlatformMessage.PLATFORM_MSG_END_OF_INIT_DOWNLOAD, null);
		if (first)
			sendScreenMessage(ScreenMessage.SCREEN_MSG_ORDER, TipCallBack.CAN_GET_INTO_MAIN);
		return true;
	}

	/**
	 * section is an index into SECTIONS. The default case covers index 9 and any index beyond it.
	 */
	private Object parse(int section, JSONObject json) throws Exception {
		switch (section) {
		case 0:
			Member member = Member.JsonObjecttoMemberWeb(json);
			// Called before the member row is saved. queuePicture handles a null member itself.
			queuePicture(member);
			return member;
		case 1:
			return Device.JsonObjecttoDeviceWeb(json);
		case 2:
			return DeviceBinding.JsonObjecttoDeviceWeb(json);
		case 3:
			return WeightRecord.JsonObjecttoWeightWeb(json);
		case 4:
			return BPRecord.JsonObjecttoBPRecordWeb(json);
		case 5:
			return HeightRecord.JsonObjecttoHeightRecordWeb(json);
		case 6:
			return Bmirecord.JsonObjecttoBmirecordWeb(json);
		case 7:
			return PedometerRecord.JsonObjecttoPedometerRecordWeb(json);
		case 8:
			MemberGoal goal = MemberGoal.JsonObjecttoMemberGoalWeb(json);
			// An entry in section 8 that does not parse as a goal is read as a sleep time instead.
			if (goal == null)
				return SleepTime.jsonObjectToSleepTime(json);
			// 同一成员同一周期的目标沿用本地的主键
			MemberGoal old = (MemberGoal) dataFactory.getEntity(MemberGoal.class,
					"memberId = ? and type = ? and period = ? and marTime = ?", new String[] { goal.memberId,
							String.valueOf(goal.type), String.valueOf(goal.period), String.valueOf(goal.marTime) });
			// Reusing the old id makes replaces overwrite the local row instead of adding another
			// one.
			if (old != null)
				goal.id = old.id;
			return goal;
		default:
			return HealthAdvice.JsonObjecttoHealthAdviceWeb(json);
		}
	}

	/**
	 * 更新统计表，把下载的设备绑定交给蓝牙模块
	 */
	@SuppressWarnings("unchecked")
	private void refreshStat(int section, List<Object> rows) {
		// Only live bindings, with deleted equal to 0, go to the BLE side, one message per row.
		if (section == 2) {
			for (Object row : rows) {
				if (((DeviceBinding) row).deleted == 0)
					sendPlatformMessage(PlatformMessage.PLATFORM_MSG_SET_BLE_DEVICE_INFO, row);
			}
			return;
		}
		if (section == 7) {
			// Pedometer rows go to the pedometer manager as a whole list, through an unchecked
			// cast.
			platformManager.getPedometerDataManager().handlePedometerForOneDay((List<PedometerRecord>) (List<?>) rows);
			return;
		}
		// Only weight, blood pressure and height (sections 3 to 5) have per-member statistics
		// here.
		if (section < 3 || section > 5)
			return;
		// 统计按成员计算
		Map<String, List<Object>> byMember = new HashMap<String, List<Object>>();
		for (Object row : rows) {
			String memberId = section == 3 ? ((WeightRecord) row).memberId
					: section == 4 ? ((BPRecord) row).memberId : ((HeightRecord) row).memberId;
			// Rows with no member, or with the member id unknown, are not counted.
			if (StringUtils.isBlank(memberId) || "unknown".equals(memberId))
				continue;
			if (!byMember.containsKey(memberId))
				byMember.put(memberId, new ArrayList<Object>());
			byMember.get(memberId).add(row);
		}
		// Each member's rows are refreshed as one batch.
		for (List<?> list : byMember.values()) {
			if (section == 3)
				platformManager.refreshWeightStat((List<WeightRecord>) list);
			else if (section == 4)
				platformManager.refreshBprStat((List<BPRecord>) list);
			else
				platformManager.refreshHeightStat((List<HeightRecord>) list);
		}
	}

	/**
	 * 成员头像在本地不存在时加入下载
	 */
	private void queuePicture(Member member) {
		// Skips members with no picture URL, no file name, or the Default_Image name.
		if (member == null || StringUtils.isBlank(member.pictureUrl) || StringUtils.isBlank(member.picture)
				|| "Default_Image".equals(member.picture))
			return;
		// An existing file counts as already fetched. The check is by name only.
		if (new File(BitmapUtils.createPortraitUrl(context, 0) + member.picture).exists())
			return;
		AsynParameter value = new AsynParameter();
		value.key = Order.DOWNLOADPICTURE;
		value.url = member.pictureUrl;
		value.picture = member.picture;
		// Added at the tail, so it runs after the current download has finished.
		queue.enqueue(value);
	}

	private void downloadPicture(AsynParameter item) {
		if (StringUtils.isBlank(item.url) || StringUtils.isBlank(item.picture))
			return;
		final String path = BitmapUtils.createPortraitUrl(context, 0) + item.picture;
		// process returns true as soon as this is issued, so a failed fetch is not retried.
		NetManager.get(item.url, new DownloadPicCallback() {
			@Override
			public void onSuccess(int code, byte[] bytes) {
				FileOutputStream out = null;
				try {
					out = new FileOutputStream(path);
					out.write(bytes);
					// out is set to null after a clean close, so the catch only cleans up a stream
					// that was left open.
					out.close();
					out = null;
					sendScreenMessage(ScreenMessage.SCREEN_MSG_TIPS_NEW_DATA, TipCallBack.NET_MEMBER);
				} catch (Exception e) {
					LSLog.e(2, "保存头像失败" + e);
					if (out != null) {
						try {
							out.close();
						} catch (Exception ignored) {
						}
						// A partial file is deleted so that the exists check in queuePicture does
						// not treat it as fetched.
						new File(path).delete();
					}
				}
			}
		});
	}

	private void sendScreenMessage(int arg1, int arg2) {
		Handler handler = platformManager.getScreenHandler();
		// arg1 carries the message kind and arg2 the notice type.
		Message msg = handler.obtainMessage();
		msg.arg1 = arg1;
		msg.arg2 = arg2;
		handler.sendMessage(msg);
	}

	private void sendPlatformMessage(int arg1, Object obj) {
		Handler handler = platformManager.getPlatformHandler();
		Message msg = handler.obtainMessage();
		msg.arg1 = arg1;
		// obj carries the row or payload for the platform handler, and may be null.
		msg.obj = obj;
		handler.sendMessage(msg);
	}

	/**
	 * 同步请求的结果，回调在本线程内执行
	 */
	private static class Result extends JsonHttpResponseHandler {
		JSONObject response;

		@Override
		public void onSuccess(int statusCode, JSONObject response) {
			// With a synchronous request this runs before ServerAPI returns, so response is set by
			// then.
			this.response = response;
		}

		/** 服务器是否作出了应答（应答码不是200的请求不再重试） */
		boolean answered() {
			if (response != null && code() != 200)
				LSLog.e(2, "服务器拒绝同步请求:" + response);
			// Only a missing reply leads to a retry, because returning false keeps the item.
			return response != null;
		}

		int code() {
			// -1 marks that no response came back. A reply without responseCode reads as 0 through
			// optInt.
			return response == null ? -1 : response.optInt("responseCode");
		}
	}
}
