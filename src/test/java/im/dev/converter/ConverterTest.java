/*
 * Robolectric tests that drive the app as a user would, starting from the launcher the manifest
 * declares. launch() and open() rebuild each screen from the Intent the previous screen started,
 * because Robolectric records started activities instead of running them. enter() types into a
 * field and presses Enter, and field() reads one back, so each test checks the values shown after
 * a conversion. The other tests reuse these helpers.
 */
package im.dev.converter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConverterTest {

	// the launcher that the manifest names, as Android starts it
	static Activity launch() throws Exception {
		// The launch intent is resolved through the package manager, so the tests fail if the
		// manifest stops naming MainActivity as launcher.
		Intent start = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("im.dev.converter");
		Class<? extends Activity> launcher = Class.forName(start.getComponent().getClassName())
				.asSubclass(Activity.class);
		// setup() takes the activity through create, start and resume before it is returned.
		return Robolectric.buildActivity(launcher, start).setup().get();
	}

	// taps a category on the start screen and starts the screen that the tap asks for
	static DataActivity open(int button) throws Exception {
		Activity main = launch();
		main.findViewById(button).performClick();
		// The recorded Intent keeps its "type" extra, so the screen built from it sees the same
		// category a real tap would give.
		Intent next = shadowOf(main).getNextStartedActivity();
		return Robolectric.buildActivity(DataActivity.class, next).setup().get();
	}

	/**
	 * The field arguments used in these tests are small view ids counting from 1, one per unit
	 * field on the screen.
	 */
	static void enter(Activity screen, int field, String text) {
		EditText source = (EditText) screen.findViewById(field);
		source.setText(text);
		// Only an ACTION_DOWN Enter event is sent, and that alone must be enough to start the
		// conversion.
		source.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
	}

	static String field(Activity screen, int field) {
		return ((TextView) screen.findViewById(field)).getText().toString();
	}

	@Test
	public void launcherShowsTenCategoriesAndATapOpensTheChosenOne() throws Exception {
		Activity main = launch();
		assertEquals(MainActivity.class, main.getClass());
		assertEquals("Temperature", ((TextView) main.findViewById(R.id.lbTemperature)).getText().toString());
		// The parent LinearLayout must hold exactly the ten category buttons and nothing else.
		assertEquals(10, ((LinearLayout) main.findViewById(R.id.lbDistance).getParent()).getChildCount());
		main.findViewById(R.id.lbPressure).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(DataActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(R.id.lbPressure, next.getIntExtra("type", 0));
	}

	@Test
	public void categoryScreenShowsItsTable() throws Exception {
		DataActivity screen = open(R.id.lbMass);
		// The table is the first child of R.id.main; it has one child per namesMass entry, row 0
		// is a plain TextView heading and row 2 is a TableRow whose first cell holds the unit
		// name.
		TableLayout table = (TableLayout) ((LinearLayout) screen.findViewById(R.id.main)).getChildAt(0);
		String[] names = screen.getResources().getStringArray(R.array.namesMass);
		assertEquals(names.length, table.getChildCount());
		assertEquals("Metric", ((TextView) table.getChildAt(0)).getText().toString());
		assertEquals("Kilogram", ((TextView) ((TableRow) table.getChildAt(2)).getChildAt(0)).getText().toString());
	}

	@Test
	public void enterConvertsIntoEveryOtherUnit() throws Exception {
		DataActivity screen = open(R.id.lbDistance);
		// Typing 1.5 into field 1 gives 1500 in field 2 and 150000 in field 3 (a factor of 1000,
		// then 100), and field 6 is compared as printed, "0.932".
		enter(screen, 1, "1.5");
		assertEquals("1500", field(screen, 2));
		assertEquals("150000", field(screen, 3));
		assertEquals("0.932", field(screen, 6));
	}

	@Test
	public void aboutButtonOpensAbout() throws Exception {
		DataActivity screen = open(R.id.lbArea);
		screen.findViewById(R.id.aboutButton).performClick();
		Intent about = shadowOf(screen).getNextStartedActivity();
		assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
		Robolectric.buildActivity(AboutActivity.class, about).setup();
	}

	@Test
	public void shareButtonOffersTheAppAsText() throws Exception {
		DataActivity screen = open(R.id.lbArea);
		screen.findViewById(R.id.shareButton).performClick();
		Intent chooser = shadowOf(screen).getNextStartedActivity();
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(screen.getString(R.string.shareCaption), chooser.getStringExtra(Intent.EXTRA_TITLE).toString());
		assertEquals("text/plain", share.getType());
		assertEquals(screen.getString(R.string.shareSubject), share.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(screen.getString(R.string.shareBody), share.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void temperatureAddsItsOffsets() throws Exception {
		DataActivity screen = open(R.id.lbTemperature);
		enter(screen, 1, "100");
		assertEquals("212", field(screen, 2));
		assertEquals("373.15", field(screen, 3));
		// Setting field 3 to 0 gives -273.15 in field 1, so the offsets apply in both directions,
		// not only from field 1.
		enter(screen, 3, "0");
		assertEquals("-273.15", field(screen, 1));
	}

	@Test
	public void dataAndTimeShowWholeNumbersFromOneUp() throws Exception {
		DataActivity time = open(R.id.lbTime);
		// 100 in field 2 gives 2 in field 3 and 100000 in field 1; in the data screen, 1500 in
		// field 5 gives 1 in field 6 but 0.001 in field 7.
		enter(time, 2, "100");
		assertEquals("2", field(time, 3));
		assertEquals("100000", field(time, 1));
		DataActivity data = open(R.id.lbData);
		enter(data, 5, "1500");
		assertEquals("1", field(data, 6));
		assertEquals("0.001", field(data, 7));
	}

	@Test
	public void emptyFieldPointOrMinusChangesNothing() throws Exception {
		DataActivity screen = open(R.id.lbDistance);
		// A real value is entered first so that the empty, "-" and "." inputs can be seen to leave
		// it at 7, while the typed "." stays in field 1 as entered.
		enter(screen, 2, "7");
		enter(screen, 1, "");
		enter(screen, 3, "-");
		enter(screen, 1, ".");
		assertEquals("7", field(screen, 2));
		assertEquals(".", field(screen, 1));
	}
}
