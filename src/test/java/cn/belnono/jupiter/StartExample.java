package cn.belnono.jupiter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: the server stand-in, then the launcher activity as the host starts it
 * (Robolectric builds JupiterApplication from the manifest). Prints what the first screen shows.
 * Run: mvn -q test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

	@Test
	public void start() {
		TestApp.server();
		MainActivity2 main = TestApp.launchMain();
		TestApp.idleUntil(() -> {
			ListView list = (ListView) main.findViewById(R.id.main_tab_01_search_result_lv);
			return list != null && list.getAdapter() != null && list.getAdapter().getCount() > 1;
		});
		System.out.println("== 志愿中山: first screen ==");
		print(main.getWindow().getDecorView(), "");
	}

	/**
	 * Walks the tree depth first, adding one space of indent per level. A view that is INVISIBLE
	 * or GONE is skipped together with all its children, so hidden texts never print.
	 */
	private static void print(View v, String indent) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			System.out.println(indent + ((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				print(g.getChildAt(i), indent + " ");
			}
		}
	}
}
