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
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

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
		public Runner(Class<?> test) throws InitializationError {
			super(test);
			LastMinuteServer.start();
			BCashServer.start();
		}

		@Override
		protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
			return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
					.doNotAcquirePackage("org.apache.http.").doNotAcquirePackage("standin.").build();
		}
	}

	private final List<ActivityController<? extends Activity>> stack = new ArrayList<ActivityController<? extends Activity>>();
	private Dialog shownDialog;
	private CharSequence shownToast;
	/** Background tasks handed to AsyncTask and not yet run to their end. */
	private final AtomicInteger tasks = new AtomicInteger();

	public static void main(String[] args) {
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
				act(line.split(" ", 2)[0], line.contains(" ") ? line.split(" ", 2)[1] : "");
			} catch (RuntimeException e) {
				System.out.println("! " + e);
			}
			settle();
		}
	}

	/** Opens the app, as the phone's launcher does. */
	void launch() throws InterruptedException {
		// every AsyncTask still goes through the serial executor, counted until it has run
		ShadowPausedAsyncTask.overrideExecutor(new Executor() {
			@Override
			public void execute(final Runnable task) {
				tasks.incrementAndGet();
				AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
					@Override
					public void run() {
						try {
							task.run();
						} finally {
							tasks.decrementAndGet();
						}
					}
				});
			}
		});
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
			if (view == null) throw new IllegalArgumentException("nothing shows " + arg);
			view.performClick();
		} else if (verb.equals("type")) {
			String[] parts = arg.split(" ", 2);
			((EditText) find(root(), parts[0])).setText(parts.length > 1 ? parts[1] : "");
		} else if (verb.equals("item")) {
			String[] parts = arg.split(" ");
			AdapterView<?> list = (AdapterView<?>) (parts.length > 1 ? find(root(), parts[0]) : first(root(), AdapterView.class));
			int position = Integer.parseInt(parts[parts.length - 1]);
			list.setSelection(position);
			layout();
			View row = list.getChildAt(position - list.getFirstVisiblePosition());
			list.performItemClick(row, position, list.getItemIdAtPosition(position));
		} else if (verb.equals("scroll")) {
			AdapterView<?> list = (AdapterView<?>) (arg.isEmpty() ? first(root(), AdapterView.class) : find(root(), arg));
			list.setSelection(list.getCount() - 1);
		} else if (verb.equals("menu")) {
			shadowOf(activity).clickMenuItem(id(arg));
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
			int which = arg.equals("positive") ? -1 : arg.equals("negative") ? -2 : -3;
			((android.app.AlertDialog) dialog).getButton(which).performClick();
		} else {
			throw new IllegalArgumentException("unknown action " + verb);
		}
	}

	private int id(String name) {
		int id = RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id", "br.com.lorleno.hotelasap");
		if (id == 0) throw new IllegalArgumentException("no id " + name);
		return id;
	}

	private View root() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) return dialog.getWindow().getDecorView();
		return top().get().getWindow().getDecorView();
	}

	/** The shown view whose id name or text is the given one. */
	private View find(View view, String what) {
		if (!view.isShown()) return null;
		if (view.getId() > 0 && view.getId() == RuntimeEnvironment.getApplication().getResources().getIdentifier(what, "id", "br.com.lorleno.hotelasap")) return view;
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
		if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
			for (int i = stack.size() - 1; i >= 0; i--) {
				if (stack.get(i).get().getClass() == type) {
					while (stack.size() > i + 1) stack.remove(stack.size() - 1).stop().destroy();
					top().newIntent(intent).resume();
					print("back to");
					return;
				}
			}
		}
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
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
		int quiet = 0;
		while (quiet < 3) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			boolean moved = false;
			Intent next;
			while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
				open(next);
				moved = true;
			}
			while (!stack.isEmpty() && top().get().isFinishing()) {
				stack.remove(stack.size() - 1).pause().stop().destroy();
				if (!stack.isEmpty()) {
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
				System.out.println("== dialog");
				texts(dialog.getWindow().getDecorView(), "   ");
				moved = true;
			}
			CharSequence toast = ShadowToast.getTextOfLatestToast();
			if (toast != null && !toast.equals(shownToast)) {
				shownToast = toast;
				System.out.println("== toast: " + toast);
			}
			boolean busy = tasks.get() > 0;
			quiet = moved || busy ? 0 : quiet + 1;
			if (busy) Thread.sleep(50);
		}
		print("now on");
	}

	private void layout() {
		View decor = top().get().getWindow().getDecorView();
		decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, 480, 800);
	}

	private void print(String how) {
		Activity activity = top().get();
		layout();
		System.out.println("== " + how + " " + activity.getClass().getSimpleName());
		ActionBar bar = activity.getActionBar();
		if (bar != null) {
			System.out.println("   [title] " + bar.getTitle());
			if (bar.getNavigationMode() == ActionBar.NAVIGATION_MODE_LIST) System.out.println("   [region] " + bar.getSelectedNavigationIndex());
			if (bar.getNavigationMode() == ActionBar.NAVIGATION_MODE_TABS) System.out.println("   [tab] " + bar.getSelectedNavigationIndex() + " of " + bar.getTabCount());
		}
		texts(activity.getWindow().getDecorView(), "   ");
	}

	/** Prints the texts that show, a line each; lists show their laid-out rows. */
	private void texts(View view, String indent) {
		if (!view.isShown()) return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			String mark = view instanceof Checkable ? (((Checkable) view).isChecked() ? "[x] " : "[ ] ") : view instanceof EditText ? "[edit] " : "";
			System.out.println(indent + mark + ((TextView) view).getText());
		}
		if (view instanceof AdapterView) System.out.println(indent + "[list of " + ((AdapterView<?>) view).getCount() + ", from " + ((AdapterView<?>) view).getFirstVisiblePosition() + "]");
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), view instanceof AdapterView ? indent + "  " : indent);
		}
	}
}
