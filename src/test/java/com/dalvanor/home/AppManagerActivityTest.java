/*
 * Drives AppManagerActivity under Robolectric through the static helpers in AppManagerStart.
 * Packages are installed into the shadow PackageManager, the drawer is started and its scan idled,
 * and then the pager's grids and cells are checked for order, paging, launching and the saved
 * effect. AppManagerActivity.items is static and outlives any one activity, so each test, and each
 * restart within a test, clears it so that the next start scans the installed packages again.
 */
package com.dalvanor.home;

import static com.dalvanor.home.AppManagerStart.grids;
import static com.dalvanor.home.AppManagerStart.install;
import static com.dalvanor.home.AppManagerStart.labels;
import static com.dalvanor.home.AppManagerStart.startDrawer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.dalvanor.homelauncherlite.R;
import com.jfeinstein.jazzyviewpager.JazzyViewPager.TransitionEffect;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppManagerActivityTest
{
	@Before
	public void reset()
	{
		AppManagerActivity.items = null;
	}

	@Test
	public void gridListsLaunchableAppsSortedByLabel() throws Exception
	{
		install("com.example.zoo", "Zoo", true);
		install("com.example.notes", "notes", true);
		install("com.example.service", "Service", false);
		install("com.example.alarm", "Alarm", true);
		AppManagerActivity activity = startDrawer();
		List<GridView> grids = grids(activity);

		assertEquals(1, grids.size());
		// The non-launchable Service is left out and the Phone entry is added. The order ignores
		// case, which puts lower-case notes between Alarm and Phone.
		assertEquals(Arrays.asList("Alarm", "notes", "Phone", "Zoo"), labels(grids.get(0)));
		// The grid has 30 children but only four labels, so 26 cells are padding that labels()
		// skips because they are not visible.
		assertEquals(30, grids.get(0).getChildCount());
		activity.onBackPressed();
		assertTrue(activity.isFinishing());

		// Recreated (as on rotation) while the first scan is still running.
		AppManagerActivity.items = null;
		// The AsyncTask executor is paused so the first scan cannot finish before recreate().
		// runAll() then lets every queued scan complete, and idle() delivers their results to the
		// main thread.
		PausedExecutorService scan = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(scan);
		ActivityController<AppManagerActivity> drawer = Robolectric.buildActivity(AppManagerActivity.class).setup();
		drawer.recreate();
		scan.runAll();
		shadowOf(Looper.getMainLooper()).idle();
		// Even after the scans of both activity instances have run, there is still one page with
		// the same four labels.
		assertEquals(1, ((ViewGroup) drawer.get().findViewById(R.id.apppager)).getChildCount());
		assertEquals(Arrays.asList("Alarm", "notes", "Phone", "Zoo"), labels(grids(drawer.get()).get(0)));
	}

	@Test
	public void pagesHoldThirtyCells() throws Exception
	{
		// 29 apps plus the Phone entry fill exactly 30 cells, giving one page. Adding app39 makes
		// 31 entries, and Phone, which sorts last, moves to a second page.
		for (int i = 10; i < 39; i++)
		{
			install("com.example.app" + i, "App " + i, true);
		}
		List<GridView> grids = grids(startDrawer());
		assertEquals(1, grids.size());
		assertEquals(30, labels(grids.get(0)).size());

		// Cleared so that this second start scans again and sees app39.
		AppManagerActivity.items = null;
		install("com.example.app39", "App 39", true);
		grids = grids(startDrawer());
		assertEquals(2, grids.size());
		assertEquals(Arrays.asList("Phone"), labels(grids.get(1)));
	}

	@Test
	public void tappingCellsLaunchesApps() throws Exception
	{
		install("com.example.mail", "Mail", true);
		install("com.example.maps", "Maps", true);
		AppManagerActivity activity = startDrawer();
		GridView grid = grids(activity).get(0);

		// The cells follow label order, so Mail is at 0, Maps at 1 and Phone at 2.
		View mail = grid.getChildAt(0);
		mail.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		assertTrue(mail.getAlpha() < 1);
		mail.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 0, 0, 0));
		assertEquals(1, mail.getAlpha(), 0);
		mail.performClick();
		assertEquals("com.example.mail", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());

		// The Phone cell starts ACTION_DIAL with an empty tel: URI instead of a package's launch
		// intent.
		grid.getChildAt(2).performClick();
		Intent dial = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:", dial.getDataString());

		// The package is removed after the grid was built, so the Maps cell remains. Its launch
		// fails, and the activity shows a toast and stays open.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removePackage("com.example.maps");
		grid.getChildAt(1).performClick();
		assertEquals("Unable to launch Application! - com.example.maps", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void settingsChooseTheTransitionEffect() throws Exception
	{
		AppManagerActivity activity = startDrawer();
		assertEquals(TransitionEffect.Standard, effect(activity));

		shadowOf(activity).clickMenuItem(R.id.settingItem);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Select Effect!!", shadowOf(dialog).getTitle());
		// All 12 TransitionEffect values are listed, with Standard checked at position 0.
		assertEquals(12, dialog.getListView().getCount());
		assertEquals(0, dialog.getListView().getCheckedItemPosition());
		shadowOf(dialog).clickOnItem(2);
		// Position 2 is CubeIn, but 3 is saved, so the stored value is the list position plus one.
		assertEquals(3, new CommonSharedPreferences().loadPageSavedPreferences("Effect", activity));
		assertEquals(TransitionEffect.CubeIn, effect(activity));

		// A fresh drawer reads the saved value back, so the effect persists across starts.
		assertEquals(TransitionEffect.CubeIn, effect(startDrawer()));
	}

	private static TransitionEffect effect(AppManagerActivity activity)
	{
		// mEffect is private to the pager, so it is read by reflection.
		return ReflectionHelpers.getField(activity.findViewById(R.id.apppager), "mEffect");
	}
}
