/*
 * Sets up a device state in Robolectric's shadow PackageManager and reads the drawer back. install
 * registers packages, startDrawer waits for the background scan, grids pages through the
 * JazzyViewPager to collect each page's GridView, and labels reads the visible cell texts.
 * AppManagerActivityTest imports these helpers, so changing how they wait or what they read
 * changes what those tests assert.
 */
package com.dalvanor.home;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.dalvanor.homelauncherlite.R;
import com.jfeinstein.jazzyviewpager.JazzyViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Starts the app drawer under Robolectric, its host here, as a device would: installs the launchable
 * packages named by -Dapps, starts AppManagerActivity, prints each page's cell labels and writes a
 * screenshot to target/appmanager.png. Not a test; surefire runs it only when named:
 * mvn test -Dtest=AppManagerStart -Dapps=com.example.mail,com.example.maps
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppManagerStart
{
	@Test
	public void start() throws Exception
	{
		// Three packages are used when -Dapps is not given.
		for (String pkg : System.getProperty("apps", "com.example.mail,com.example.maps,com.example.camera").split(","))
		{
			// The label is the last name segment, so com.example.mail shows as "mail".
			install(pkg, pkg.substring(pkg.lastIndexOf('.') + 1), true);
		}
		AppManagerActivity activity = startDrawer();
		List<GridView> grids = grids(activity);
		for (int i = 0; i < grids.size(); i++)
		{
			System.out.println("Page " + (i + 1) + ": " + labels(grids.get(i)));
		}
		View window = activity.getWindow().getDecorView();
		// The decor view has its laid-out size after setup(). NATIVE graphics mode makes draw()
		// produce real pixels.
		Bitmap shot = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(shot));
		// The path is relative to the working directory, and FileOutputStream throws if the target
		// folder does not exist.
		try (FileOutputStream out = new FileOutputStream("target/appmanager.png"))
		{
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/** Installs a package as a device has it, with a launcher activity when launchable. */
	static void install(String pkg, String label, boolean launchable)
	{
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		// A nonLocalizedLabel lets getApplicationLabel return this text without any string
		// resources.
		info.applicationInfo.nonLocalizedLabel = label;
		ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		pm.installPackage(info);
		// A package without a MAIN/LAUNCHER activity is installed but never matches a launcher
		// query, which is how the tests get an app the grid must leave out.
		if (launchable)
		{
			ComponentName main = new ComponentName(pkg, pkg + ".Main");
			pm.addActivityIfNotPresent(main);
			IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
			filter.addCategory(Intent.CATEGORY_LAUNCHER);
			pm.addIntentFilterForActivity(main, filter);
		}
	}

	/** Starts the activity and idles the main looper until the background scan has shown the grid. */
	static AppManagerActivity startDrawer() throws InterruptedException
	{
		AppManagerActivity activity = Robolectric.buildActivity(AppManagerActivity.class).setup().get();
		View progress = activity.findViewById(R.id.progress);
		// Waits up to 500 rounds of 10 ms, about 5 seconds, for the progress view to stop being
		// VISIBLE. The sleep gives the scan thread time, and idle() runs what it posted to the
		// main looper. If the view never hides, the activity is returned anyway and later asserts
		// fail.
		for (int i = 0; i < 500 && progress.getVisibility() == View.VISIBLE; i++)
		{
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return activity;
	}

	/** Shows each page in turn and returns its grid. */
	static List<GridView> grids(AppManagerActivity activity)
	{
		JazzyViewPager pager = (JazzyViewPager) activity.findViewById(R.id.apppager);
		// Page views come from the pager's private position map, which the adapter fills through
		// setObjectForPosition.
		Map<Integer, View> pages = ReflectionHelpers.getField(pager, "mObjs");
		List<GridView> grids = new ArrayList<GridView>();
		for (int i = 0; i < pager.getAdapter().getCount(); i++)
		{
			// Jumping without smooth scroll and then idling lets the pager create that page, so
			// the map holds its view before it is read.
			pager.setCurrentItem(i, false);
			shadowOf(Looper.getMainLooper()).idle();
			grids.add((GridView) pages.get(i).findViewById(R.id.app_grid));
		}
		return grids;
	}

	/** The labels of a grid's shown cells, in order. */
	static List<String> labels(GridView grid)
	{
		List<String> labels = new ArrayList<String>();
		for (int i = 0; i < grid.getChildCount(); i++)
		{
			View cell = grid.getChildAt(i);
			// Padding cells that are not visible are skipped, so only real entries are returned.
			if (cell.getVisibility() == View.VISIBLE)
			{
				labels.add(((TextView) cell.findViewById(R.id.textView1)).getText().toString());
			}
		}
		return labels;
	}
}
