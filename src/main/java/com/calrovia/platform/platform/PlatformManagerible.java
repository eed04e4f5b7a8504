/*
 * Declares the platform facade the app calls, with no implementation here. First come integer
 * state codes in three groups (access, data-initialisation progress, login) that reuse the values
 * 0 and 1. Then come method contracts grouped by the banner comments: start-up, signup, login and
 * logout, the data receive service, Bluetooth search and pairing, and version checks. After those
 * are local lookups and edits keyed by member id, device id or device SN, covering accounts,
 * members, goals, sleep, step statistics, devices, bindings and weight, blood-pressure, height and
 * pedometer records. Several calls hand results back through callback objects rather than only
 * through their return value.
 */
package com.calrovia.platform.platform;

import android.content.Context;
import android.os.Handler;

import com.calrovia.ble.bean.LsDeviceInfo;
import com.calrovia.ble.bean.PedometerAlarmClock;
import com.calrovia.platform.LogOutCallBack;
import com.calrovia.platform.LoginCallBack;
import com.calrovia.platform.ModifyPassWordCallBack;
import com.calrovia.platform.SignupCallBack;
import com.calrovia.platform.TipCallBack;
import com.calrovia.platform.VersionCallback;
import com.calrovia.platform.database.bean.Account;
import com.calrovia.platform.database.bean.AccountBinding;
import com.calrovia.platform.database.bean.BPRStat;
import com.calrovia.platform.database.bean.BPRecord;
import com.calrovia.platform.database.bean.DBSleepInfoDetail;
import com.calrovia.platform.database.bean.DBStepInfoDetail;
import com.calrovia.platform.database.bean.Device;
import com.calrovia.platform.database.bean.DeviceBinding;
import com.calrovia.platform.database.bean.HeightRecord;
import com.calrovia.platform.database.bean.HeightStat;
import com.calrovia.platform.database.bean.Member;
import com.calrovia.platform.database.bean.MemberGoal;
import com.calrovia.platform.database.bean.PedometerRecord;
import com.calrovia.platform.database.bean.SleepTime;
import com.calrovia.platform.database.bean.WeightRecord;
import com.calrovia.platform.database.bean.WeightStat;
import com.calrovia.platform.plugin.bluetooth.CalroviaDeviceType;
import com.calrovia.platform.plugin.bluetooth.OnPairedResultsListener;
import com.calrovia.platform.plugin.bluetooth.OnSearchResultsListener;
import com.calrovia.platform.plugin.pedometer.PedometerDataManager;

import java.util.Date;
import java.util.List;

/**
 * The constant groups below overlap in value (0 and 1 each appear three times), so an int read
 * from one group only means something against that same group.
 */
public interface PlatformManagerible {

    /** 登录成功，初始化完成后的状态 */
    public static final int NORMAL = 0;

    /**初始化数据下载、APP启动初始化，同步手环数据时，强制本地无法做任何的事情，不能做任何的增删改查和添加设备。*/
    public static final int READ_ONLY = 1;

    /** 登录成功，在初始化的时候可以做添加，删除，修改用户和修改绑定关系，及查询本地数据的任何操作。*/
    public static final int READ_WRITE = 0;

    /** 数据初始化成功 */
    public static final int FINISH = 0;

    /** 数据初始化中 */
    public static final int PROCESSING = 1;

    /** 数据初始化失败 */
    public static final int OFFLINE = 1;

    /** 未登录 */
    public static final int NOLOGIN = 2;

    public void init(Context context);

    /**
     * Takes the same TipCallBack type that ScreenHandler calls for new data, synchronisation
     * results, device user-info results and order codes.
     */
    public void initTipCallBack(TipCallBack tipCallBack);

    /**
     * Parses a string into an int array; the accepted format is left to implementations.
     */
    public int[] toIntegerArray(String bpRemind);

    /**
     * Takes the account together with its binding and member lists; besides the boolean return,
     * ScreenHandler reports the outcome later through SignupCallBack.onSuccess or onFail.
     */
    public boolean signup(Account account, List<AccountBinding> bindList, List<Member> members, SignupCallBack callBack);

    /**
     * ScreenHandler later hands three ints to LoginCallBack.backResult: the login result, the
     * platform state and the database state.
     */
    public boolean login(String strAccount, String strPassword, String strIMEI, int loginType,
                         LoginCallBack callBack);

    /**
     * ScreenHandler calls this callback's onSuccess when a logout message carries it in msg.obj.
     */
    public void logout(LogOutCallBack logOutCallBack);

    /**
     * Paired with stopDataReceiveService; both report through a boolean.
     */
    public boolean startDataReceiveService();

    public boolean stopDataReceiveService();

    public boolean isSupportBleLowEnergy();

    public boolean isOpenBle();

    /**
     * Searches for the listed device types and reports to the listener; stopSearchPairingDevice is
     * the matching stop call.
     */
    public boolean searchPairingDevice(List<CalroviaDeviceType> deviceTypes, OnSearchResultsListener callBack);

    public boolean stopSearchPairingDevice();

    public void cancelPairWithDevice();

    /**
     * Reports through the listener instead of a return value; cancelPairWithDevice is the matching
     * cancel call.
     */
    public void pairingWithDevice(LsDeviceInfo info, OnPairedResultsListener callBack);

    public PedometerDataManager getPedometerDataManager();

    public void cancelTips();

    /**
     * The final on this parameter has no effect on implementers or callers, since Java does not
     * carry it into the method contract.
     */
    public void checkNewVersion(final VersionCallback callBack);

    public boolean downloadNewVersion();

    public Handler getPlatformHandler();

    // ============================ Account ============================//
    public Account getAccount();

    /**
     * Takes the current and the new account and password in one call and answers with a boolean,
     * while modifyPassWord also reports through a callback.
     */
    public boolean changeAccountProfile(String account, String password, String newAccount, String newPassword);

    /**
     * ScreenHandler passes msg.arg2 to this callback's modifyResult.
     */
    public boolean modifyPassWord(String mOldPassword, final String mNewPassword, final ModifyPassWordCallBack callBack);

    /**
     * The unit setters take the unit as a free-form string, not as a constant.
     */
    public boolean setHeightUnit(String unit);

    public boolean setWeightUnit(String unit);

    public boolean setBpUnit(String unit);

    // ============================ AccountBinding ============================//
    public boolean addBinding(DeviceBinding deviceBinding);

    /**
     * Returns AccountBinding entries, a different type from the DeviceBinding that addBinding
     * accepts.
     */
    public List<AccountBinding> getAccountBinding();

    // ============================ Member ============================//

    public boolean addMember(Member member);

    public boolean deleteMember(String memberId);

    /**
     * Typed as Object, so the compiler does not check what is passed.
     */
    public boolean modifyMember(Object object);

    public Member getMember(String memberId);

    public Member getMemberByName(String name);

    public List<Member> getMembers();

    /**
     * Narrows by device SN, while getUnbindPedometerMembers takes no argument.
     */
    public List<Member> getUnbindMembers(String deviceSn);

    public List<Member> getUnbindPedometerMembers();

    // ============================ Sleep Time ============================//
    public boolean setSleepTime(String memberId, long startTime, long endTime, int weekCycle, boolean isAllDay);

    /**
     * Takes only a start time, with no end bound.
     */
    public List<SleepTime> getSleepTimeList(String memberId, long startTime);

    public SleepTime getLastSleepTimeByMarTime(String memberId, long markTime);

    public SleepTime getLastSleepTime(String memberId);

    // ============================ Member Goal ============================//

    public boolean setSportsGoal(String memberId, int goalType, long starteTime, int dayGoal);

    /**
     * Same parameter order as setSportsGoal: member, goal type, start time, daily goal.
     */
    public boolean setSleepGoal(String memberId, int goalType, long startTime, int dayGoal);

    /**
     * Unlike the other goal getters, this one takes both goalType and dataType.
     */
    public MemberGoal getLastMemberGoalBeforeTime(String memberId, long giveTime, int goalType, int dataType);

    /**
     * The time-range goal queries take the start and end after memberId and goalType.
     */
    public List<MemberGoal> getSportsGoalByTimeFilled(String memberId, int goalType, long startTime, long endTime);

    public List<MemberGoal> getSleepGoalAllByTimeFilled(String memberId, int goalType, long startTime, long endTime);

    /**
     * The single-goal getters take one timestamp.
     */
    public MemberGoal getSleepGoal(String memberId, int goalType, long timeStamp);

    public MemberGoal getSportsGoal(String memberId, int goalType, long timeStamp);

    /**
     * Pages with offset and limit, while the record lists further down use page and pagesize.
     */
    public List<MemberGoal> getSleepGoalAll(String memberId, int goalType, int offset, int limit);

    public List<MemberGoal> getSportsGoalAll(String memberId, int goalType, int offset, int limit);

    // ============================ StatObject DB Stat
    // ============================//

    public DBStepInfoDetail getDbStepInfoDetail(String memberId, long marTime, int statType);

    /**
     * The range query takes the member first, then the range, then statType.
     */
    public List<DBStepInfoDetail> getDbStepInfoDetails(String memberId, long startStamp, long endStamp, int statType);

    public DBStepInfoDetail getLastDbStepInfoDetail(String memberId, int statType);

    public DBStepInfoDetail getFirstDbStepInfoDetail(String memberId, int statType);

    /**
     * Takes only a member id, with no year or stat type argument.
     */
    public List<DBStepInfoDetail> getDbStepInfoDetailsByYear(String memberId);

    // ============================ Device ============================//

    public boolean addDevice(Device device);

    public boolean deleteDevice(String deviceId);

    /**
     * The alarm is set by deviceId but read back by deviceSn through getAlarm.
     */
    public boolean setDBAlarm(String deviceId, PedometerAlarmClock alarmClock);

    public PedometerAlarmClock getAlarm(String deviceSn);

    /**
     * 通过设备SN获取设备上次同步时间
     * 
     * @param deviceSN
     *            设备sn
     * @return Date 类型 : 上次同步时间
     */
    public Date getDeviceLastMeasureTime(String deviceSN);

    public boolean modifyDeviceRemark(String deviceId, String remark);

    public int getBatteryById(String deviceId);

    public Device getDeviceById(String id);

    public Device getDeviceBySn(String sn);

    public List<Device> getDevices();

    /**
     * Needs both a member id and a device SN, while getDeviceLastMeasureTime needs only the SN.
     */
    public Date getLastMeasureTime(String memberId, String deviceSn);

    /**
     * The binding flag is passed as an int, not a boolean.
     */
    public boolean unBindDevice(String deviceId, String memberId, int isWeChatBinding);

    public boolean unBindDeviceByDeviceId(String deviceId);

    public List<DeviceBinding> getDeviceBindingsByDeviceId(String deviceId);

    public List<DeviceBinding> getDeviceBindingsByMemberId(String memberId);

    /**
     * Identifies a binding by member id, device SN, device id and binding flag together.
     */
    public DeviceBinding getDeviceBinding(String memberId, String deviceSn, String deviceId, int isWeChatBinding);

    public List<DeviceBinding> getMemberDevices(String memberId, String deviceSn);

    // ============================ WeightRecord ============================//

    public boolean addWeightRecord(WeightRecord weightRecord);

    /**
     * The stat queries put the time range first and memberId last, the reverse of
     * getWeightListByTime.
     */
    public List<WeightStat> getWeightStatDay(long starttime, long endtime, String memberId);

    public List<WeightStat> getWeightStatWeek(long starttime, long endtime, String memberId);

    public List<WeightStat> getWeightStatMonth(long starttime, long endtime, String memberId);

    public WeightRecord getWeightRecordById(String weightId);

    /**
     * The per-member count methods from here to getSleepInfoDetailNum each return an int.
     */
    public int getWeightRecordNum(String memberId);

    public int getPEDNum(String memberId);

    public int getBPReocrdNum(String memberId);

    public int getHeightRecordNum(String memberId);

    public int getSleepInfoDetailNum(String memberId);

    /**
     * Pages with page and pagesize.
     */
    public List<WeightRecord> getWeightList(String memberId, int page, int pagesize);

    public List<WeightRecord> getWeightListByTime(String memberId, long startTime, long endTime);

    public WeightRecord getFirstWeightRecordByMemberId(String memberId);

    public WeightRecord getLastWeightRecordByMemberId(String memberId);

    /**
     * Takes a member id and returns a whole WeightRecord.
     */
    public WeightRecord getLastWeightRecordDeviceSn(String memberId);

    public boolean deleteWeight(String id);

    public boolean modifyWeightRecordRemark(String id, String remark);

    public boolean bindWeightRecordById(String dataId, String targetMemberId);

    // ============================ PedometerRecord
    // ============================//

    public boolean bindDevice4A2(String deviceSn, String broadcastId, int userId);

    public List<PedometerRecord> getPedListByDay(String memberId, int page, int pagesize);

    /**
     * The elements are typed Object, so callers must cast them.
     */
    public List<Object> getDataRecords(int type, boolean needUpload, boolean containShared);

    public int getUnbindDataNum();

    public List<Object> getUnbindDataRecords(int type, boolean needUpload);

    public boolean bindPedometerRecord(String id, String targetMemberId);

    /**
     * Takes the device-side user id as an int and the member id as a string.
     */
    public boolean bindingBleDeviceUser(int bleDeviceUserId, String memberId);

    public int getPedNumByDay(String memberId);

    public boolean addBPR(BPRecord record);

    public BPRecord getLastBPRByDeviceSn(String deviceSn);

    public BPRecord getFirstBPRByMemberId(String memberId);

    public BPRecord getLastBPRByMemberId(String memberId);

    public boolean modifyBPRecordRemark(String dataId, String remark);

    public List<BPRecord> getBPRList(String memberId, int page, int pageSize);

    public boolean deleteBPR(String id);

    public BPRecord getBPRecordById(String id);

    public boolean bindBPRecordById(String bprRecordId, String memberId);

    /**
     * The blood-pressure stat queries use the same argument order as the weight stat queries.
     */
    public List<BPRStat> getBPRStatDay(long startTime, long endTime, String memberId);

    public List<BPRStat> getBPRStatWEEK(long startTime, long endTime, String memberId);

    public List<BPRStat> getBPRStatMonth(long startTime, long endTime, String memberId);

    public boolean deleteHeightRecord(String id);

    public boolean modifyHeightRecordRemark(String id, String remark);

    public HeightRecord getFirstHeightRecordByMemberId(String memberId);

    public HeightRecord getLastHeightRecordByDeviceSn(String deviceSn);

    public HeightRecord getLastHeightRecordByMemberId(String memberId);

    public boolean bindHeightRecordById(String id, String targetMemberId);

    /**
     * The height stat queries use the same argument order as the weight stat queries.
     */
    public List<HeightStat> getHeightStatDay(long starttime, long endtime, String memberId);

    public List<HeightStat> getHeightStatWEEK(long starttime, long endtime, String memberId);

    public List<HeightStat> getHeightStatMonth(long starttime, long endtime, String memberId);

    public List<HeightRecord> getHeightList(String memberId, int page, int pagesize);

    public PedometerRecord getPedometerRecordById(String id);

    public PedometerRecord getLastPEDByDeviceSn(String deviceSn);

    public PedometerRecord getLastPEDByMemberId(String memberId);

    public PedometerRecord getFirstPEDByMemberId(String memberId);

    public boolean modifyPedometerRecordRemark(String id, String remark);

    // ============================ SleepInfoDetail
    // ============================//

    public List<DBSleepInfoDetail> getSleepInfoDetail(long startTime, long endTime, String memberId, int sleepType);

    /**
     * This overload and the one above differ only by the missing start time; the next one pages by
     * offset and limit.
     */
    public List<DBSleepInfoDetail> getSleepInfoDetail(long endTime, String memberId, int sleepType);

    public List<DBSleepInfoDetail> getSleepInfoDetail(String memberId, int sleepType, int offset, int limit);

}
