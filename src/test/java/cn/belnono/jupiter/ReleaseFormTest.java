/*
 * Checks the publish form's validation and the weekday dialog of a recurring activity. One test
 * fills in a form that would publish, breaks one field at a time, and expects a refusal each time
 * before finally publishing. The other checks that the dialog lists only the weekdays between the
 * begin and end dates, refuses bad dates, and remembers what was chosen. openForm, pick, pickDate,
 * pickTime, type, tap and names all come from the shared test app.
 */
package cn.belnono.jupiter;

import static cn.belnono.jupiter.R.id.*;
import static cn.belnono.jupiter.TestApp.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.CheckBox;
import android.widget.ListView;

import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The publish form's rules (J7): what it refuses to send, and the weekdays it offers. */
@RunWith(RobolectricTestRunner.class)
public class ReleaseFormTest {

	private static final String REFUSED = "发布活动资料输入不完整，或者不符合要求！";

	@Before
	public void setUp() {
		TestApp.server();
	}

	@Test
	public void eachRuleRefusesAnOtherwiseCompleteForm() {
		ReleaseActionActivity form = openForm();
		// The first option of each row, a begin date of tomorrow and 9:00 to 10:00 make a form
		// that publishes at the end of this test.
		pick(form, release_action_org_rl, 0);
		pick(form, release_action_belong_area_rl, 0);
		pick(form, release_action_service_type_rl, 0);
		pick(form, release_action_service_object_rl, 0);
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, 1);
		pickDate(form, release_action_begindate_rl, "BEGIN_DATE_TAG", day);
		pickTime(form, release_action_begintime_rl, "BEGIN_TIME_TAG", 9, 0);
		pickTime(form, release_action_endtime_rl, "END_TIME_TAG", 10, 0);
		type(form, release_action_actiontitle_et, "河堤清洁");
		type(form, release_action_address_showselect_et, "中山市东区");
		type(form, release_action_contact_number_et, "13900001111");

		// the title is 2 to 100 characters, the people count a positive number, the phone a mobile
		// number, the contact required, the description at most 1000 characters
		Object[][] bad = { { release_action_actiontitle_et, "河" }, { release_action_need_people_et, "0" },
				{ release_action_contact_number_et, "1390000111" }, { release_action_contactonsite_et, "" },
				{ release_action_action_desc_et, "长".repeat(1001) } };
		// Each bad value is typed, publishing is refused, and the previous text is restored so
		// that only one rule fails at a time. The toast is reset first so the assertion only sees
		// this click's toast. For example, the one-character title falls below the 2-character
		// minimum, and the phone has ten digits.
		for (Object[] field : bad) {
			int id = (Integer) field[0];
			String good = text(form, id);
			type(form, id, (String) field[1]);
			ShadowToast.reset();
			form.findViewById(release_action_release_iv).performClick();
			assertEquals(REFUSED, ShadowToast.getTextOfLatestToast());
			type(form, id, good);
		}
		// a recurring activity needs its end date
		form.findViewById(release_action_frequence_cb).performClick();
		ShadowToast.reset();
		form.findViewById(release_action_release_iv).performClick();
		assertEquals(REFUSED, ShadowToast.getTextOfLatestToast());
		form.findViewById(release_action_frequence_cb).performClick();

		form.findViewById(release_action_release_iv).performClick();
		TestApp.idleUntil(form::isFinishing);
	}

	@Test
	public void weekdayDialogOffersTheWeekdaysBetweenTheDates() {
		ReleaseActionActivity form = openForm();
		form.findViewById(release_action_frequence_cb).performClick();
		form.findViewById(release_action_continue_rl).performClick();
		// The weekday dialog refuses to open until both dates are set.
		assertEquals("请先输入完成开始日期与截止日期!", ShadowToast.getTextOfLatestToast());

		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, 1);
		pickDate(form, release_action_begindate_rl, "BEGIN_DATE_TAG", day);
		// A begin date of tomorrow and an end date nine days after it span ten days, enough to
		// contain all seven weekdays.
		day.add(Calendar.DAY_OF_MONTH, 9);
		pickDate(form, release_action_enddate_rl, "END_DATE_TAG", day);
		// a begin date after the end date is refused and the accepted one stays in force
		day.add(Calendar.DAY_OF_MONTH, 1);
		// A begin date of eleven days from now, after the end, is refused, and tomorrow stays in
		// force.
		pickDate(form, release_action_begindate_rl, "BEGIN_DATE_TAG", day);
		assertEquals("开始日期必须早于截止日期！", ShadowToast.getTextOfLatestToast());
		// so is an end date in the past
		Calendar past = Calendar.getInstance();
		past.add(Calendar.DAY_OF_MONTH, -1);
		pickDate(form, release_action_enddate_rl, "END_DATE_TAG", past);
		assertEquals("不能选择今天以前的日期！", ShadowToast.getTextOfLatestToast());
		form.findViewById(release_action_continue_rl).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		ListView list = dialog.findViewById(mydialog2_content_lv);
		// All seven weekdays are offered, Sunday first.
		assertEquals(List.of("星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"),
				names(list, mydialog2_multiselect_tv));
		// Saturday is tapped, then Sunday. The row lists them in week order, Sunday then Saturday,
		// whatever the tap order.
		tap(list, 6);
		tap(list, 0);
		dialog.findViewById(mydialog2_submit_rl).performClick();
		assertFalse(dialog.isShowing());
		assertEquals("日,六", text(form, release_action_continue_showselect_tv));
		// opened again, it shows the choice
		form.findViewById(release_action_continue_rl).performClick();
		list = ShadowDialog.getLatestDialog().findViewById(mydialog2_content_lv);
		// Idling lets the reopened list lay out its rows before the checked boxes are read.
		idle();
		assertTrue(((CheckBox) list.getChildAt(6).findViewById(mydialog2_multiselect_cb)).isChecked());
		assertFalse(((CheckBox) list.getChildAt(1).findViewById(mydialog2_multiselect_cb)).isChecked());
	}
}
