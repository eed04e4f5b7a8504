/*
 * Opens the settings screen from the main page and follows its entries for units, account and
 * about. The units test stores a weight and a blood-pressure reading and switches to lb, ft and
 * kPa. It then checks the account's stored units, the main page's cards and the member screen. The
 * other two tests check that the account screen shows the email and opens the password change, and
 * that the about screen shows version 1.0. settings() and ModifyMemberActivityTest.follow() build
 * each screen from the intent the click started.
 */
package com.calrovia.ui.activity.setting;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.airon.airon.R;
import com.calrovia.host.AppHost;
import com.calrovia.platform.database.bean.Account;
import com.calrovia.platform.database.bean.BPRecord;
import com.calrovia.platform.platform.PlatformManager;
import com.calrovia.platform.tools.Tools;
import com.calrovia.ui.AppContext;
import com.calrovia.ui.activity.MainPageActivity;
import com.calrovia.ui.activity.MainPageActivityTest;

import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class SettingActivityTest {

	private static SettingActivity settings(MainPageActivity main) {
		main.findViewById(R.id.bt_right).performClick();
		return ModifyMemberActivityTest.follow(main, SettingActivity.class);
	}

	@Test
	public void chosenUnitsAreStoredAndShownOnTheScreens() throws Exception {
		AppHost.start();
		MainPageActivity main = AppHost.signUpAndLogIn("units@example.com", "secret1");
		PlatformManager pm = PlatformManager.getInstance();
		// the login's first download has brought the server's account (a download in flight would put back its units)
		AppHost.waitFor("the first download", 10000, () -> pm.getAccount().ts > 0);
		// 78.0 kg must show as 172.0 lb on the weight card: 78 × 2.2046 ≈ 171.96, shown with one
		// decimal.
		pm.addWeightRecord(MainPageActivityTest.weight(AppContext.CURRENT_MEMBER.id, 78.0));
		BPRecord bp = new BPRecord();
		bp.id = Tools.generateId();
		bp.accountId = AppContext.ACCOUNT.id;
		bp.memberId = AppContext.CURRENT_MEMBER.id;
		bp.measurementDate = new Date();
		// 120/80 in mmHg must show on the card as 16.0/10.6 in kPa, at about 7.5 mmHg per kPa.
		bp.systolicPressure = 120;
		bp.diastolicPressure = 80;
		pm.addBPR(bp);

		SettingActivity setting = settings(main);
		setting.findViewById(R.id.manage_unit_layout).performClick();
		SetUnitActivity units = ModifyMemberActivityTest.follow(setting, SetUnitActivity.class);
		units.findViewById(R.id.lb_rb).performClick();
		units.findViewById(R.id.ft_rb).performClick();
		units.findViewById(R.id.kPa_rb).performClick();
		// The left button leaves the units screen; idling lets its work finish before the account
		// is read.
		units.findViewById(R.id.bt_left).performClick();
		AppHost.idle();

		Account stored = pm.getAccount();
		assertEquals("lb", stored.weightUnit);
		assertEquals("ft", stored.heightUnit);
		assertEquals("kPa", stored.bpUnit);
		// Card 0 is the weight card and card 1 the blood-pressure card on the main page.
		View weightCard = MainPageActivityTest.card(main, 0);
		assertEquals("172.0", MainPageActivityTest.text(weightCard, R.id.weight_number_tv));
		assertEquals("lb", MainPageActivityTest.text(weightCard, R.id.weight_unit_tv));
		View bpCard = MainPageActivityTest.card(main, 1);
		assertEquals("16.0/10.6", MainPageActivityTest.text(bpCard, R.id.bp_number_tv));
		assertEquals("kPa", MainPageActivityTest.text(bpCard, R.id.bp_unit_tv));
		// the member screen shows 165 cm as 5 ft 5 in
		ModifyMemberActivity member = Robolectric.buildActivity(ModifyMemberActivity.class,
				ModifyMemberActivity.newInstance(main, AppContext.CURRENT_MEMBER.id)).setup().get();
		View page = member.getWindow().getDecorView();
		// 165 cm is about 64.96 in, that is 5 ft plus about 4.96 in, so both height fields read 5.
		assertEquals("5", MainPageActivityTest.text(page, R.id.user_height_right_tv1));
		assertEquals("5", MainPageActivityTest.text(page, R.id.user_height_right_tv));
		assertEquals(member.getString(R.string.unit_in_short), MainPageActivityTest.text(page, R.id.tv_height_unit));
		assertEquals("lb", MainPageActivityTest.text(page, R.id.tv_weight_unit));
	}

	@Test
	public void accountScreenShowsTheEmailAndOpensThePasswordChange() throws Exception {
		AppHost.start();
		MainPageActivity main = AppHost.signUpAndLogIn("account@example.com", "secret1");
		SettingActivity setting = settings(main);
		setting.findViewById(R.id.manage_account_layout).performClick();
		SetAccountActivity account = ModifyMemberActivityTest.follow(setting, SetAccountActivity.class);
		assertEquals("account@example.com", MainPageActivityTest.text(account.getWindow().getDecorView(), R.id.email_TV));
		account.findViewById(R.id.ly_modify_psw).performClick();
		// follow() itself checks that the started screen is the password change.
		ModifyMemberActivityTest.follow(account, ModifyPswActivity.class);
	}

	@Test
	public void aboutScreenShowsTheVersion() throws Exception {
		AppHost.start();
		MainPageActivity main = AppHost.signUpAndLogIn("about@example.com", "secret1");
		SettingActivity setting = settings(main);
		setting.findViewById(R.id.about_layout).performClick();
		AboutActivity about = ModifyMemberActivityTest.follow(setting, AboutActivity.class);
		// The expected text is the text_version string formatted with 1.0.
		assertEquals(about.getString(R.string.text_version, "1.0"), MainPageActivityTest.text(about.getWindow().getDecorView(), R.id.tv_version));
	}
}
