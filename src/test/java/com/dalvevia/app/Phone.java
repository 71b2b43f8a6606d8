/*
 * Drives the real app under Robolectric the way a person with a phone would, either from tests or
 * from the command line through main and the nested Run test. It keeps its own stack of activity
 * controllers: launch pushes a screen and stops the one under it, and close pops one, hands its
 * result down and resumes the one below. settle is called after every action: it idles the main
 * looper, then follows any screens the app started or finished, repeating until a round changes
 * nothing. Views are looked up by resource id name, in a showing dialog before the top screen, and
 * until polls a condition on the wall clock while settle lets network answers land.
 */
package com.dalvevia.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs the real app on Robolectric, which plays the phone, against the stand-in server. It follows
 * every activity the app starts (stack, results, back) as a phone would. Tests drive it the same way.
 * Steps: open &lt;Activity&gt;, tap &lt;id&gt; [row], type &lt;id&gt; &lt;text&gt;, back, wait &lt;seconds&gt;,
 * shot &lt;file.png&gt;, show.
 */
public class Phone {

	/**
	 * One screen on the stack: its controller, the request code it was started with (-1 when it
	 * was not started for a result), and whether it is currently resumed.
	 */
	private static class Entry {
		final ActivityController<? extends Activity> controller;
		final int requestCode;
		/**
		 * True from the start because launch calls setup, which takes the activity through resume.
		 */
		boolean resumed = true;
		Entry(ActivityController<? extends Activity> controller, int requestCode) {
			this.controller = controller;
			this.requestCode = requestCode;
		}
	}

	/**
	 * The last entry is the top screen; index 0 is the oldest.
	 */
	private final List<Entry> stack = new ArrayList<>();

	/**
	 * The steps arrive as separate arguments and are joined with newlines into a system property,
	 * because JUnit builds the test class itself and passes it no arguments.
	 */
	public static void main(String[] args) throws Exception {
		System.setProperty("robolectric.usePreinstrumentedJars", "false");
		StubServer.start();
		System.setProperty("phone.steps", String.join("\n", args));
		// Running Run as a JUnit test lets RobolectricTestRunner set up the Android environment
		// that the steps need.
		Result result = JUnitCore.runClasses(Run.class);
		result.getFailures().forEach(f -> System.err.println(f.getTrace()));
		// Each failure's trace goes to stderr, and the exit code is 0 only when the run passed.
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@RunWith(RobolectricTestRunner.class)
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public static class Run {
		@Test
		public void run() throws Exception {
			Phone phone = new Phone();
			String[] steps = System.getProperty("phone.steps", "").split("\n");
			// With no arguments, the joined string is empty and split gives one empty step, so the
			// splash screen opens and the loop below stops at once; a script that begins with open
			// starts from its own screen instead.
			if (steps[0].isEmpty() || !steps[0].equals("open")) {
				phone.open("SplashScreenActivity");
			}
			// An empty token ends the script early.
			for (int i = 0; i < steps.length && !steps[i].isEmpty(); i++) {
				String step = steps[i];
				StringBuilder line = new StringBuilder("> " + step);
				// Only echoes the step with its arguments, for example "> tap list 2"; the tokens
				// themselves are consumed by the switch below.
				for (int j = i + 1; j < steps.length && !isStep(steps[j]); j++) {
					line.append(' ').append(steps[j]);
				}
				System.out.println(line);
				switch (step) {
				case "open": phone.open(steps[++i]); break;
				case "tap":
					String id = steps[++i];
					// A purely numeric next token is taken as a row index, so "tap list 2" taps
					// row 2, while "tap button" taps the view itself.
					if (i + 1 < steps.length && steps[i + 1].matches("\\d+")) {
						phone.tap(id, Integer.parseInt(steps[++i]));
					} else {
						phone.tap(id);
					}
					break;
				case "type": phone.type(steps[++i], steps[++i]); break;
				case "back": phone.back(); break;
				case "wait": phone.waitSeconds(Double.parseDouble(steps[++i])); break;
				case "shot": phone.shot(steps[++i]); break;
				case "show": System.out.println(phone.show()); break;
				default: throw new IllegalArgumentException("unknown step " + step);
				}
			}
		}

		private static boolean isStep(String s) {
			return s.matches("open|tap|type|back|wait|shot|show");
		}
	}

	/** Starts the activity of that simple name (package activity/ or the app's root). */
	public Activity open(String name) throws ClassNotFoundException {
		// The activity/ subpackage is tried first; only when that class is missing is the root
		// package tried, and a second miss propagates.
		String pkg = RuntimeEnvironment.getApplication().getPackageName();
		Class<?> cls;
		try {
			cls = Class.forName(pkg + ".activity." + name);
		} catch (ClassNotFoundException e) {
			cls = Class.forName(pkg + "." + name);
		}
		return open(new Intent(RuntimeEnvironment.getApplication(), cls));
	}

	/**
	 * Launched with request code -1, so closing this screen later delivers no result to the one
	 * below.
	 */
	public Activity open(Intent intent) {
		launch(intent, -1);
		settle();
		return top();
	}

	public Activity top() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).controller.get();
	}

	public List<Activity> activities() {
		List<Activity> list = new ArrayList<>();
		for (Entry e : stack) {
			list.add(e.controller.get());
		}
		return list;
	}

	/** The showing dialog on top of the screen, if any (the latest one still showing over the top screen). */
	public Dialog dialog() {
		// Iterating from the end of the shown list finds the most recently shown dialog first.
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			Dialog d = shown.get(i);
			// A dialog whose context unwraps to no activity counts as being over any screen; one
			// that belongs to a lower activity is skipped, so a dialog left behind a newer screen
			// is not found.
			if (d.isShowing() && (activityOf(d.getContext()) == null || activityOf(d.getContext()) == top())) {
				return d;
			}
		}
		return null;
	}

	private static Activity activityOf(android.content.Context c) {
		// Dialogs often hold a ContextThemeWrapper around the activity, so the chain of base
		// contexts is unwrapped until an Activity or a non-wrapper is reached.
		while (c instanceof android.content.ContextWrapper && !(c instanceof Activity)) {
			c = ((android.content.ContextWrapper) c).getBaseContext();
		}
		return c instanceof Activity ? (Activity) c : null;
	}

	private static int id(String idName) {
		int id = RuntimeEnvironment.getApplication().getResources()
				.getIdentifier(idName, "id", RuntimeEnvironment.getApplication().getPackageName());
		// getIdentifier gives 0 for an unknown name; this throws the same IllegalArgumentException
		// type that find throws for a missing view, so inside until both simply count as a
		// condition that does not hold yet.
		if (id == 0) {
			throw new IllegalArgumentException("no id " + idName);
		}
		return id;
	}

	/** A view by id name, in the showing dialog first, then in the top screen (action bar included). */
	@SuppressWarnings("unchecked")
	public <T extends View> T find(String idName) {
		int id = id(idName);
		View v = null;
		// A view with the same id in the dialog wins over the one on the screen beneath it.
		if (dialog() != null) {
			v = dialog().getWindow().getDecorView().findViewById(id);
		}
		if (v == null && top() != null) {
			v = top().getWindow().getDecorView().findViewById(id);
		}
		if (v == null) {
			// The message carries the stack and the visible texts so that a failed lookup shows
			// what was on screen.
			throw new IllegalArgumentException("no view " + idName + " on " + activities() + "\n" + show());
		}
		return (T) v;
	}

	public String text(String idName) {
		return ((TextView) find(idName)).getText().toString();
	}

	public void tap(String idName) {
		find(idName).performClick();
		settle();
	}

	/** Taps a row of a list (or selects the item of a spinner). */
	public void tap(String idName, int row) {
		// The generic return of find does the cast, so an id that is not an AdapterView fails here
		// with a ClassCastException.
		AdapterView<?> list = find(idName);
		// A spinner reports a choice through its selection, so its selection is set rather than an
		// item click performed.
		if (list instanceof android.widget.AbsSpinner) {
			list.setSelection(row);
		} else {
			// A fresh row view is built from the adapter rather than taken from the shown
			// children, so rows scrolled out of sight can still be tapped; row is an adapter
			// position, which counts header views.
			View item = list.getAdapter().getView(row, null, list);
			list.performItemClick(item, row, list.getItemIdAtPosition(row));
		}
		settle();
	}

	/** Taps the "load more" footer of a RefreshLoadListView (the footer view around its footerTipTextView). */
	public void tapFooter(ListView list) {
		((View) list.findViewById(id("footerTipTextView")).getParent()).performClick();
		settle();
	}

	/** A finger's tap at a point of a view, given as fractions of its width and height. */
	public void touch(View v, float fx, float fy) throws InterruptedException {
		// scrolled into sight first, as a finger would
		v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true);
		// Lets the scroll and layout run before the view's position is read.
		settle();
		int[] at = new int[2];
		v.getLocationInWindow(at);
		// Window coordinates from fractions: a view at (0, 200) that is 400 by 100, touched at
		// 0.5, 0.5, gives (200, 250).
		float x = at[0] + v.getWidth() * fx;
		float y = at[1] + v.getHeight() * fy;
		long t = SystemClock.uptimeMillis();
		View root = v.getRootView();
		// The events go to the root view, whose coordinates are the window's, so the usual touch
		// dispatch picks the view under the point.
		root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// UP follows 50 ms after DOWN at the same point, which reads as a tap and not as a long
		// press or a drag.
		root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		// Gives the posted click, and any request it starts, time to run.
		waitSeconds(0.3);
	}

	public void type(String idName, String text) {
		View v = find(idName);
		// A TextView id is typed into directly; any other view is searched depth-first for its
		// first EditText.
		TextView field = v instanceof TextView ? (TextView) v : firstEditText(v);
		field.setText(text);
		settle();
	}

	private static EditText firstEditText(View v) {
		if (v instanceof EditText) {
			return (EditText) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				EditText e = firstEditText(((ViewGroup) v).getChildAt(i));
				if (e != null) {
					return e;
				}
			}
		}
		return null;
	}

	/** The back key: to the dialog when one shows, else to the top screen. */
	public void back() {
		Dialog d = dialog();
		if (d != null) {
			// A showing dialog takes the back press, and the screen beneath does not see it.
			d.onBackPressed();
		} else if (top() != null) {
			// An activity acts on back at key up after seeing the matching down, so both events
			// are sent.
			top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		}
		settle();
	}

	/** Lets the given time pass on the phone's clock while network answers come in. */
	public void waitSeconds(double seconds) throws InterruptedException {
		// The end is set on the phone's clock, and each round moves it 100 ms by idling the
		// looper, so wait 1.5 takes about 15 rounds; the real sleep in each round gives network
		// threads time to answer.
		long end = SystemClock.uptimeMillis() + (long) (seconds * 1000);
		while (SystemClock.uptimeMillis() < end) {
			Thread.sleep(100);
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			settle();
		}
	}

	/** Waits (network callbacks included, the phone's clock held) until the condition holds, for at most 10 s. */
	public void until(Callable<Boolean> condition) throws Exception {
		// The limit is on the wall clock, so it holds even though settle never moves the phone's
		// clock; polling happens every 20 ms.
		long end = System.currentTimeMillis() + 10000;
		while (!holds(condition)) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out; screen shows:\n" + show());
			}
			Thread.sleep(20);
			settle();
		}
	}

	/** A condition that reads a view not yet on the screen (a list row still loading) does not hold yet. */
	private static boolean holds(Callable<Boolean> condition) throws Exception {
		try {
			return condition.call();
		} catch (IllegalArgumentException notShownYet) {
			return false;
		}
	}

	public void shot(String file) throws Exception {
		View root = dialog() != null ? dialog().getWindow().getDecorView() : top().getWindow().getDecorView();
		// createBitmap rejects a zero width or height, which a root that has not been laid out
		// has, so each side is at least 1 pixel.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality argument has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/** The visible texts of the top screen and of a showing dialog, and the last toast. */
	public String show() {
		StringBuilder sb = new StringBuilder();
		if (top() != null) {
			sb.append("[").append(top().getClass().getSimpleName()).append("]\n");
			collect(top().getWindow().getDecorView(), sb);
		}
		if (dialog() != null) {
			sb.append("[dialog]\n");
			collect(dialog().getWindow().getDecorView(), sb);
		}
		if (ShadowToast.getTextOfLatestToast() != null) {
			sb.append("[toast] ").append(ShadowToast.getTextOfLatestToast()).append('\n');
		}
		return sb.toString();
	}

	private void collect(View v, StringBuilder sb) {
		// A hidden or gone view skips its whole subtree, as on a real screen.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		// Only ids in the app's own resource package (top byte 0x7f) are named; framework and
		// generated ids print without a name.
		String name = v.getId() > 0 && v.getId() >>> 24 == 0x7f ? v.getResources().getResourceEntryName(v.getId()) : "";
		if (v instanceof TextView) {
			TextView t = (TextView) v;
			// An empty field prints its hint instead, so blank inputs still show what they are
			// for.
			CharSequence s = t.getText().length() > 0 ? t.getText() : t.getHint();
			if (s != null && s.length() > 0) {
				sb.append("  ").append(name.isEmpty() ? "" : name + ": ").append(s).append('\n');
			}
		} else if (v instanceof WebView && ((WebView) v).getUrl() != null) {
			// A web view prints the URL it has loaded, because it has no text to show.
			sb.append("  ").append(name).append(" (web) ").append(((WebView) v).getUrl()).append('\n');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), sb);
			}
		}
	}

	/** Runs what is due on the main thread and follows the screens the app started or finished. */
	public void settle() {
		// At most 50 rounds. Launching or closing a screen runs its lifecycle code, which can
		// start or finish others, so the loop repeats until a round changes nothing.
		for (int round = 0; round < 50; round++) {
			ShadowLooper.idleMainLooper();
			boolean changed = false;
			ShadowActivity.IntentForResult next;
			// Each start recorded by the app is launched with its request code, which is -1 for a
			// plain startActivity.
			while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivityForResult()) != null) {
				// Also takes the same start off the plain started-activity queue.
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
				launch(next.intent, next.requestCode);
				changed = true;
			}
			// Scans from the top down so that removing entry i does not shift the entries still to
			// be checked.
			for (int i = stack.size() - 1; i >= 0; i--) {
				Activity a = stack.get(i).controller.get();
				if (a.isFinishing()) {
					// resumeBelow is true, so the screen revealed by a finish comes back to
					// resumed.
					close(i, true);
					changed = true;
				}
			}
			if (!changed) {
				return;
			}
		}
	}

	private void launch(Intent intent, int requestCode) {
		// An implicit intent, such as a share or a dial, is only logged and not followed.
		if (intent.getComponent() == null) {
			System.out.println("(the phone hands on to another app: " + intent + ")");
			return;
		}
		Class<? extends Activity> cls;
		try {
			cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		} catch (ClassNotFoundException e) {
			System.out.println("(no such screen here: " + intent + ")");
			return;
		}
		// CLEAR_TOP closes the nearest screen of the same class and everything above it, and then
		// a new instance is pushed: from [Main, A, B], launching Main leaves [Main'].
		if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
			for (int i = stack.size() - 1; i >= 0; i--) {
				if (stack.get(i).controller.get().getClass() == cls) {
					while (stack.size() > i) {
						close(stack.size() - 1, false);
					}
					break;
				}
			}
		}
		// CLEAR_TASK empties the whole stack before the new screen goes on.
		while ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0 && !stack.isEmpty()) {
			close(stack.size() - 1, false);
		}
		// The old top is paused and stopped before the new one is set up, as on a device; an entry
		// that is already stopped is left alone.
		if (!stack.isEmpty() && stack.get(stack.size() - 1).resumed) {
			stack.get(stack.size() - 1).controller.pause().stop();
			stack.get(stack.size() - 1).resumed = false;
		}
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
		stack.add(new Entry(controller, requestCode));
		controller.setup();
	}

	/**
	 * Removes the entry at index and takes it through pause, stop and destroy. If it was the top
	 * and a screen remains, its result goes to the screen below before that screen resumes, the
	 * same order Android uses.
	 */
	private void close(int index, boolean resumeBelow) {
		Entry e = stack.remove(index);
		Activity a = e.controller.get();
		if (e.resumed) {
			e.controller.pause();
		}
		// index equals the new size only when the removed entry was the top, so closing a screen
		// in the middle of the stack delivers nothing.
		if (index == stack.size() && !stack.isEmpty()) {
			Entry below = stack.get(stack.size() - 1);
			// Only a screen started for a result hands back its result code and data to the one
			// below.
			if (e.requestCode >= 0) {
				ShadowActivity shadow = shadowOf(a);
				shadowOf(below.controller.get()).callOnActivityResult(e.requestCode, shadow.getResultCode(), shadow.getResultIntent());
			}
			if (resumeBelow) {
				// The revealed screen was stopped when the one above launched, so it goes through
				// restart, start and resume.
				below.controller.restart().start().resume();
				below.resumed = true;
			}
		}
		if (e.resumed) {
			e.controller.stop();
		}
		// Destroy always runs, for paused and stopped entries alike.
		e.controller.destroy();
	}
}
