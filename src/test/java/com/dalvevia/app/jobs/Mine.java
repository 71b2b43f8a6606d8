package com.dalvevia.app.jobs;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.dalvevia.app.AppTest;
import com.dalvevia.app.R;
import com.dalvevia.app.activity.MainActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** The "mine" screens' tests: the demo user logged in through LoginActivity, and what their lists show. */
abstract class Mine extends AppTest {

	static final String DEMO = "13800138000";

	void logIn(String user) throws Exception {
		phone.open("LoginActivity");
		phone.type("username_edittext", user);
		phone.type("password_edittext", "abc12345");
		phone.tap("login_submit_button");
		phone.until(() -> phone.top() instanceof MainActivity);
		// the "mine" rows work once the account has loaded
		phone.until(() -> phone.find("withdraw_layout").hasOnClickListeners());
	}

	static int rows(ListView list) {
		return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** The texts of one view id in each row of a list, in order (rows built as the list builds them). */
	static String[] column(ListView list, int id) {
		String[] texts = new String[rows(list)];
		for (int i = 0; i < texts.length; i++) {
			View row = list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list);
			texts[i] = ((TextView) row.findViewById(id)).getText().toString();
		}
		return texts;
	}

	/** The shown view of a row of a list. */
	static View row(ListView list, int row) {
		return list.getChildAt(row + list.getHeaderViewsCount() - list.getFirstVisiblePosition());
	}

	/** A view in the shown view of a row of a list. */
	@SuppressWarnings("unchecked")
	static <T extends View> T inRow(ListView list, int row, int id) {
		return (T) row(list, row).findViewById(id);
	}

	/** The view of tab i of a tab screen (a FragmentPagerAdapter on main_view_pager), that tab selected. */
	View tab(int i) {
		phone.top().getActionBar().setSelectedNavigationItem(i);
		phone.settle();
		return ((FragmentActivity) phone.top()).getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.main_view_pager + ":" + i).getView();
	}

	/** In the showing year-month picker: picks that year and month (0 keeps the one shown), OK. */
	void pick(int year, int month) {
		AlertDialog picker = (AlertDialog) phone.dialog();
		List<NumberPicker> wheels = new ArrayList<NumberPicker>();
		pickers(picker.getWindow().getDecorView(), wheels);
		if (year != 0) {
			wheels.get(0).setValue(year);
		}
		if (month != 0) {
			wheels.get(1).setValue(month);
		}
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		phone.settle();
	}

	private static void pickers(View v, List<NumberPicker> found) {
		if (v instanceof NumberPicker) {
			found.add((NumberPicker) v);
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				pickers(((ViewGroup) v).getChildAt(i), found);
			}
		}
	}

	static String thisMonth() {
		return new SimpleDateFormat("yyyy-MM", Locale.CHINA).format(new Date());
	}
}
