/*
 * Drives the app as a phone user would, both for a script read from standard input and for the
 * tests. Runner starts LastMinuteServer and BCashServer and builds the Robolectric sandbox with
 * the UpActivity shadow. launch installs a counting executor for AsyncTask, can simulate a
 * location fix and opens SplashActivity. After that, act applies one user action and settle runs
 * the main looper and background work until three quiet rounds pass. Start keeps its own back
 * stack of ActivityControllers: open pushes onto it or clears down to a reused activity, settle
 * pops activities as they finish, and each screen reached is printed.
 */
package br.com.lorleno.hotelasap;

import android.app.Activity;
import android.app.ActionBar;
import android.app.Dialog;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.RunWith;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.pluginapi.config.GlobalConfigProvider;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.inject.Injector;

import com.google.android.gms.maps.SupportMapFragment;

import standin.BCashServer;
import standin.LastMinuteServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as a phone would: the stand-in servers on loopback, then SplashActivity under
 * Robolectric. It creates each activity that the app starts, runs the main looper and the
 * background tasks until the app settles, and prints each screen. Then it reads a user's actions,
 * one a line, from standard input (see README).
 * <p>
 * -Dlocation=LAT,LNG gives the phone a last known location.
 */
@RunWith(Start.Runner.class)
public class Start {

	/**
	 * The phone: Robolectric with the stand-in servers running beside it. org.apache.http comes
	 * whole from httpclient, as a phone's own copy does; android-all holds only part of it.
	 */
	public static class Runner extends RobolectricTestRunner {
		/**
		 * Built once when the class loads and shared by every Runner; binding PhoneConfig as the
		 * global config provider is what brings UpActivity into each test under this runner.
		 */
		private static final Injector INJECTOR = defaultInjector().bind(GlobalConfigProvider.class, new PhoneConfig()).build();

		public Runner(Class<?> test) throws InitializationError {
			super(test, INJECTOR);
			System.setProperty("robolectric.useRealSpinnerSelection", "true");
			// Both servers start with the runner, before launch, so the app's first requests
			// already find them answering.
			LastMinuteServer.start();
			BCashServer.start();
		}

		@Override
		protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
			// Classes under these prefixes load outside Robolectric's instrumented class loader,
			// so the server classes the tests call, such as BCashServer.approveNext and
			// LastMinuteServer.status, are the same ones started above, and org.apache.http comes
			// from httpclient.
			return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
					.doNotAcquirePackage("org.apache.http.").doNotAcquirePackage("standin.").build();
		}
	}

	/** Every test of the phone gets the shadows below. */
	public static class PhoneConfig implements GlobalConfigProvider {
		@Override
		public Config get() {
			return new Config.Builder().setShadows(UpActivity.class).build();
		}
	}

	/** The phone's part of Up, which Robolectric leaves undone: back to the parent below, which gets the intent. */
	@Implements(Activity.class)
	public static class UpActivity extends ShadowActivity {
		@Implementation
		protected boolean navigateUpTo(Intent upIntent) {
			// With CLEAR_TOP, Start.open reuses the parent if it is already lower in the stack and
			// drops everything above it, instead of pushing a second copy; finish lets settle pop
			// this activity if open has not already done so.
			realActivity.startActivity(new Intent(upIntent).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			realActivity.finish();
			return true;
		}
	}

	/**
	 * Index 0 is the bottom and the last entry is the top; entries below the top have been paused
	 * and stopped, and only the top is resumed.
	 */
	private final List<ActivityController<? extends Activity>> stack = new ArrayList<ActivityController<? extends Activity>>();
	private Dialog shownDialog;
	private CharSequence shownToast;
	private String shownScreen;
	/**
	 * Counts tasks handed to the executor in launch that have not yet ended; settle treats the app
	 * as busy while this is above zero.
	 */
	private final AtomicInteger running = new AtomicInteger();

	public static void main(String[] args) {
		// Running only the run method through JUnitCore makes Runner build the sandbox first; the
		// exit status is 0 only when it passes.
		boolean ok = new JUnitCore().run(Request.method(Start.class, "run")).wasSuccessful();
		System.exit(ok ? 0 : 1);
	}

	@Test
	public void run() throws Exception {
		launch();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String line;
		while (!stack.isEmpty() && (line = in.readLine()) != null) {
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#")) continue;
			System.out.println("> " + line);
			try {
				// The line splits at its first space, e.g. "type activity_payment_credit_card_cvv
				// 123" gives verb "type" and the rest as the argument, which act splits again; a
				// line with no space gets an empty argument.
				act(line.split(" ", 2)[0], line.contains(" ") ? line.split(" ", 2)[1] : "");
			} catch (RuntimeException e) {
				System.out.println("! " + e);
			}
			settle();
		}
	}

	/** Opens the app, as the phone's launcher does. */
	void launch() throws InterruptedException {
		// The app's tasks run as AsyncTask runs them (one after another), counted from execute() to their end.
		ShadowPausedAsyncTask.overrideExecutor(new Executor() {
			@Override
			public void execute(final Runnable task) {
				// Counted when queued, not when started, so a task still waiting behind another
				// already keeps settle from calling the app quiet.
				running.incrementAndGet();
				AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
					@Override
					public void run() {
						try {
							task.run();
						} finally {
							// The decrement sits in finally so a task that throws is still
							// uncounted; otherwise running would stay above zero and settle would
							// never return.
							running.decrementAndGet();
						}
					}
				});
			}
		});
		// Read at each launch, so tests set the property before calling launch; "-22.9,-43.2"
		// gives latitude -22.9 and longitude -43.2, latitude first, unlike Position's constructor.
		String fix = System.getProperty("location");
		if (fix != null && !fix.isEmpty()) {
			Location location = new Location(LocationManager.GPS_PROVIDER);
			location.setLatitude(Double.parseDouble(fix.split(",")[0]));
			location.setLongitude(Double.parseDouble(fix.split(",")[1]));
			LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.LOCATION_SERVICE);
			shadowOf(manager).simulateLocation(location);
		}
		open(new Intent(RuntimeEnvironment.getApplication(), br.com.lorleno.hotelasap.activity.SplashActivity.class));
		settle();
	}

	/** The user's actions. */
	void act(String verb, String arg) {
		Activity activity = top().get();
		if (verb.equals("tap")) {
			View view = find(root(), arg);
			// find matches a view's id name or its text, e.g. "tap Reservar" finds that text and
			// climbs to its clickable parent.
			if (view == null) throw new IllegalArgumentException("nothing shows " + arg);
			// A finger on a view that is not clickable does nothing.
			if (!view.isClickable()) throw new IllegalArgumentException(arg + " takes no taps");
			view.performClick();
		} else if (verb.equals("type")) {
			String[] parts = arg.split(" ", 2);
			View field = find(root(), parts[0]);
			if (field instanceof DatePicker) {
				// A date picker takes MM/YYYY: "03/2028" gives updateDate(2028, 2, 1), since
				// DatePicker months count from 0; the day is always set to 1.
				String[] date = parts[1].split("/");
				((DatePicker) field).updateDate(Integer.parseInt(date[1]), Integer.parseInt(date[0]) - 1, 1);
			} else ((EditText) field).setText(parts.length > 1 ? parts[1] : "");
		} else if (verb.equals("item")) {
			String[] parts = arg.split(" ");
			// "item 3" uses the first shown list and "item activity_main_left_drawer 2" the named
			// one; the position is always the last word.
			AdapterView<?> list = (AdapterView<?>) (parts.length > 1 ? find(root(), parts[0]) : first(root(), AdapterView.class));
			int position = Integer.parseInt(parts[parts.length - 1]);
			list.setSelection(position);
			// Laying out after setSelection puts the row on screen, and getChildAt counts only
			// laid-out rows; e.g. with first visible position 3, position 5 is child 2.
			layout();
			View row = list.getChildAt(position - list.getFirstVisiblePosition());
			list.performItemClick(row, position, list.getItemIdAtPosition(position));
		} else if (verb.equals("scroll")) {
			AdapterView<?> list = (AdapterView<?>) (arg.isEmpty() ? first(root(), AdapterView.class) : find(root(), arg));
			list.setSelection(list.getCount() - 1);
		} else if (verb.equals("menu")) {
			shadowOf(activity).clickMenuItem(id(arg));
		} else if (verb.equals("marker")) {
			for (android.support.v4.app.Fragment f : ((android.support.v4.app.FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
				// "marker 0" clicks the info window of the first marker on each visible
				// SupportMapFragment; the top activity must be a support FragmentActivity or the
				// cast throws.
				if (f instanceof SupportMapFragment && f.isVisible()) ((SupportMapFragment) f).getMap().clickInfoWindow(((SupportMapFragment) f).getMap().getMarkers().get(Integer.parseInt(arg)));
			}
		} else if (verb.equals("up")) {
			shadowOf(activity).clickMenuItem(android.R.id.home);
		} else if (verb.equals("back")) {
			activity.onBackPressed();
		} else if (verb.equals("region")) {
			activity.getActionBar().setSelectedNavigationItem(Integer.parseInt(arg));
		} else if (verb.equals("tab")) {
			ActionBar bar = activity.getActionBar();
			bar.selectTab(bar.getTabAt(Integer.parseInt(arg)));
		} else if (verb.equals("dialog")) {
			Dialog dialog = ShadowDialog.getLatestDialog();
			// -1, -2 and -3 are DialogInterface.BUTTON_POSITIVE, BUTTON_NEGATIVE and
			// BUTTON_NEUTRAL; any word other than positive or negative picks neutral.
			int which = arg.equals("positive") ? -1 : arg.equals("negative") ? -2 : -3;
			((android.app.AlertDialog) dialog).getButton(which).performClick();
		} else {
			throw new IllegalArgumentException("unknown action " + verb);
		}
	}

	private int id(String name) {
		int id = RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id", "br.com.lorleno.hotelasap");
		// getIdentifier gives 0 for an unknown name, so the action fails here instead of clicking
		// nothing.
		if (id == 0) throw new IllegalArgumentException("no id " + name);
		return id;
	}

	private View root() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// While the latest dialog shows, finds and taps search only its window, as the dialog
		// covers the activity.
		if (dialog != null && dialog.isShowing()) return dialog.getWindow().getDecorView();
		return top().get().getWindow().getDecorView();
	}

	/** The shown view whose id name or text is the given one. */
	private View find(View view, String what) {
		if (!view.isShown()) return null;
		// The id test comes first; because of the getId() > 0 guard, an unknown name, which
		// resolves to 0, matches nothing and falls through to the text test.
		if (view.getId() > 0 && view.getId() == RuntimeEnvironment.getApplication().getResources().getIdentifier(what, "id", "br.com.lorleno.hotelasap")) return view;
		// A text match returns its nearest clickable ancestor, so a label inside a clickable row
		// can be tapped; children are searched depth-first and the first match in child order
		// wins.
		if (view instanceof TextView && what.contentEquals(((TextView) view).getText())) return clickable(view);
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), what);
				if (found != null) return found;
			}
		}
		return null;
	}

	private View clickable(View view) {
		View v = view;
		while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
		return v.isClickable() ? v : view;
	}

	private View first(View view, Class<?> type) {
		if (type.isInstance(view) && view.isShown()) return view;
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = first(((ViewGroup) view).getChildAt(i), type);
				if (found != null) return found;
			}
		}
		return null;
	}

	ActivityController<? extends Activity> top() {
		return stack.get(stack.size() - 1);
	}

	private void open(Intent intent) {
		if (!stack.isEmpty()) top().pause();
		Class<? extends Activity> type = activityClass(intent);
		// With CLEAR_TOP the stack is searched from the top for an activity of the same class; if
		// one is found, everything above it is stopped and destroyed and it is restarted with the
		// new intent; if none is found, a new one is pushed.
		if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
			for (int i = stack.size() - 1; i >= 0; i--) {
				if (stack.get(i).get().getClass() == type) {
					while (stack.size() > i + 1) stack.remove(stack.size() - 1).stop().destroy();
					top().restart().newIntent(intent).resume();
					print("back to");
					return;
				}
			}
		}
		// setup creates, starts and resumes the new activity, and only after that is the old top
		// stopped, the order a phone uses.
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
		if (!stack.isEmpty()) top().stop();
		stack.add(controller);
		print("opens");
	}

	@SuppressWarnings("unchecked")
	private Class<? extends Activity> activityClass(Intent intent) {
		try {
			return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Runs the looper and the background tasks, opening what the app starts, until nothing moves. */
	void settle() throws InterruptedException {
		// The loop ends after three rounds in a row in which nothing opened, closed or showed and
		// no task ran; any such event resets the count to 0.
		int quiet = 0;
		while (quiet < 3) {
			// Each round advances the main looper by 500 ms of simulated time, running the
			// messages due by then.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			if (!stack.isEmpty()) top().get().getWindow().getDecorView().draw(new android.graphics.Canvas());
			boolean moved = false;
			Intent next;
			while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
				open(next);
				moved = true;
			}
			// An activity that finished under the top ends there; it never comes back.
			for (int i = stack.size() - 2; i >= 0; i--) {
				if (stack.get(i).get().isFinishing()) stack.remove(i).stop().destroy();
			}
			// A finishing top is popped, and the one below is restarted and resumed; if that one
			// is finishing too, the loop pops it next.
			while (!stack.isEmpty() && top().get().isFinishing()) {
				stack.remove(stack.size() - 1).pause().stop().destroy();
				if (!stack.isEmpty() && !top().get().isFinishing()) {
					top().restart().resume();
					print("back to");
				}
				moved = true;
			}
			if (stack.isEmpty()) {
				System.out.println("== the app closed");
				return;
			}
			Dialog dialog = ShadowDialog.getLatestDialog();
			if (dialog != null && dialog.isShowing() && dialog != shownDialog) {
				shownDialog = dialog;
				StringBuilder out = new StringBuilder();
				texts(dialog.getWindow().getDecorView(), "   ", out);
				System.out.print("== dialog\n" + out);
				moved = true;
			}
			CharSequence toast = ShadowToast.getTextOfLatestToast();
			// A toast prints when its text differs from the last one printed, so the same text
			// twice in a row prints once; toasts do not count as movement.
			if (toast != null && !toast.equals(shownToast)) {
				shownToast = toast;
				System.out.println("== toast: " + toast);
			}
			boolean busy = running.get() > 0;
			quiet = moved || busy ? 0 : quiet + 1;
			// Busy rounds also wait 50 ms of real time so the background thread can progress; e.g.
			// a task running through five rounds is followed by three quiet rounds, 1500 ms of
			// looper time, before settle returns.
			if (busy) Thread.sleep(50);
		}
		if (!screen().equals(shownScreen)) print("now on");
	}

	private void layout() {
		View decor = top().get().getWindow().getDecorView();
		// A fixed 480 by 800 frame, measured exactly, decides which list rows are laid out and so
		// what getFirstVisiblePosition and the printed rows show.
		decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, 480, 800);
		// Drawing runs the views' scrolls, so an animated drawer reaches its place.
		decor.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(480, 800, android.graphics.Bitmap.Config.ARGB_8888)));
	}

	private void print(String how) {
		shownScreen = screen();
		System.out.print("== " + how + " " + top().get().getClass().getSimpleName() + "\n" + shownScreen);
	}

	/** The top activity's title and the texts it shows. */
	private String screen() {
		Activity activity = top().get();
		layout();
		StringBuilder out = new StringBuilder();
		ActionBar bar = activity.getActionBar();
		if (bar != null) {
			out.append("   [title] " + bar.getTitle() + "\n");
			if (bar.getNavigationMode() == ActionBar.NAVIGATION_MODE_LIST) out.append("   [region] " + bar.getSelectedNavigationIndex() + "\n");
			if (bar.getNavigationMode() == ActionBar.NAVIGATION_MODE_TABS) out.append("   [tab] " + bar.getSelectedNavigationIndex() + " of " + bar.getTabCount() + "\n");
		}
		texts(activity.getWindow().getDecorView(), "   ", out);
		return out.toString();
	}

	/** Prints the texts that show, a line each; lists show their laid-out rows. */
	private void texts(View view, String indent, StringBuilder out) {
		if (!view.isShown()) return;
		CharSequence error = view instanceof TextView ? ((TextView) view).getError() : null;
		if (view instanceof TextView && (((TextView) view).getText().length() > 0 || error != null)) {
			// The Checkable test comes first, so a check box prints [x] or [ ] before its text;
			// editable fields are marked [edit].
			String mark = view instanceof Checkable ? (((Checkable) view).isChecked() ? "[x] " : "[ ] ") : view instanceof EditText ? "[edit] " : "";
			out.append(indent + mark + ((TextView) view).getText() + (error != null && error.length() > 0 ? "  [error] " + error : "") + "\n");
		}
		// A list prints its item count and first visible position before its laid-out rows, which
		// are indented two more spaces.
		if (view instanceof AdapterView) out.append(indent + "[list of " + ((AdapterView<?>) view).getCount() + ", from " + ((AdapterView<?>) view).getFirstVisiblePosition() + "]\n");
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), view instanceof AdapterView ? indent + "  " : indent, out);
		}
	}
}
