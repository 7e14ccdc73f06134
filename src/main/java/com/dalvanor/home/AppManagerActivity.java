/*
 * Shows the launchable installed apps as a paged grid of 30 cells per page, with a page transition
 * effect taken from saved preferences. On creation it either reuses the static app list or starts
 * a background scan that builds, sorts and publishes that list before the page adapter is
 * attached. The page adapter works out the page count and copies the list reference into
 * tempItems, which each page's grid adapter reads by page and cell index. Tapping a cell launches
 * that app, or opens the dialer for the added Phone entry. The options menu lets the user pick,
 * store and apply a transition effect.
 */
package com.dalvanor.home;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jfeinstein.jazzyviewpager.JazzyViewPager;
import com.jfeinstein.jazzyviewpager.JazzyViewPager.TransitionEffect;
import com.dalvanor.homelauncherlite.R;
import com.viewpagerindicator.CirclePageIndicator;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AppManagerActivity extends FragmentActivity
{
	/**
	 * Shared by every instance of the activity: set to an empty list while a scan runs and
	 * replaced by the sorted list once the scan ends.
	 */
	public static ArrayList<AppModel> items = null;
	/**
	 * List reference taken in getCount; grid cells and their click handlers index into it, so it
	 * must be set before any cell is built.
	 */
	private ArrayList<AppModel> tempItems = null;
	private RelativeLayout centerBlock;
	private RelativeLayout progress;

	/**
	 * Holds the page count from the last getCount call.
	 */
	int lastCount = 0;
	int currentPage = 0;
	boolean isMainPage = true;
	
	PagerAdapter adapter;
	JazzyViewPager viewPager;
	
	/**
	 * Orders apps by label with the default-locale Collator, so sorting follows the locale's rules
	 * rather than raw character codes.
	 */
	public static final Comparator<AppModel> ALPHA_COMPARATOR = new Comparator<AppModel>()
	{
		private final Collator sCollator = Collator.getInstance();

		@Override
		public int compare(AppModel object1, AppModel object2)
		{
			return sCollator.compare(object1.getLabel(), object2.getLabel());
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.appmanageractivity); 
		
        viewPager = (JazzyViewPager)findViewById(R.id.apppager);
        CommonSharedPreferences pref = new CommonSharedPreferences();
		// A stored value of -1 means no effect was saved, so it falls back to id 1, the Standard
		// transition.
		int effectId = pref.loadPageSavedPreferences("Effect", getApplicationContext());
		if(effectId == -1)
		{
			effectId = 1;
		}
		updateAppEffect(effectId);
        // ViewPager page margins are in pixels.
        viewPager.setPageMargin(30);

		centerBlock = (RelativeLayout) findViewById(R.id.CenterBlock);
		progress = (RelativeLayout) findViewById(R.id.progress);
		// The grid stays hidden behind the progress view until an AppListPageAdapter is
		// constructed.
		centerBlock.setVisibility(View.INVISIBLE);
		progress.setVisibility(View.VISIBLE);
		// items is static and filled only when a scan ends, so the app list is gathered once per
		// process. Later creations reuse it and build the pager at once; one made while the scan
		// still runs finds it empty and scans too.
		if (items == null || items.isEmpty())
		{
			items = new ArrayList<AppModel>(0);
			new GatherAppInfo().execute();
			// No adapter is attached while scanning; onPostExecute attaches one when the list is
			// ready.
			viewPager.setAdapter(null);
		}
		else
		{
			// On the reuse path, building the adapter shows the grid at once.
			adapter = new AppListPageAdapter();
			viewPager.setAdapter(adapter);
	        CirclePageIndicator indicator=(CirclePageIndicator)findViewById(R.id.indicator);
	        indicator.setViewPager(viewPager);
		}
	}
	
	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
	}
	
	/**
	 * Maps ids 1 to 12 to effects, in the same order as the names in the settings dialog; any
	 * other id leaves the current effect unchanged.
	 */
	private void updateAppEffect(int id)
	{
		switch(id)
		{
			case 1:
				viewPager.setTransitionEffect(TransitionEffect.Standard);
				break;
			case 2:
				viewPager.setTransitionEffect(TransitionEffect.Tablet);
				break;
			case 3:
				viewPager.setTransitionEffect(TransitionEffect.CubeIn);
				break;
			case 4:
				viewPager.setTransitionEffect(TransitionEffect.CubeOut);
				break;
			case 5:
				viewPager.setTransitionEffect(TransitionEffect.FlipVertical);
				break;
			case 6:
				viewPager.setTransitionEffect(TransitionEffect.FlipHorizontal);
				break;
			case 7:
				viewPager.setTransitionEffect(TransitionEffect.Stack);
				break;
			case 8:
				viewPager.setTransitionEffect(TransitionEffect.ZoomIn);
				break;
			case 9:
				viewPager.setTransitionEffect(TransitionEffect.ZoomOut);
				break;
			case 10:
				viewPager.setTransitionEffect(TransitionEffect.RotateUp);
				break;
			case 11:
				viewPager.setTransitionEffect(TransitionEffect.RotateDown);
				break;
			case 12:
				viewPager.setTransitionEffect(TransitionEffect.Accordion);
				break;
		}
	}

	/**
	 * doInBackground runs off the UI thread and builds the list; onPostExecute runs on the UI
	 * thread and attaches the pager.
	 */
	class GatherAppInfo extends AsyncTask<Void, Void, Void>
	{

		@Override
		protected Void doInBackground(Void... params)
		{
			final String silverPckName = "com.dalvanor.homelauncherlite";
			List<ApplicationInfo> apps = getApplicationContext().getPackageManager().getInstalledApplications(
					0);
			if (apps == null)
			{
				apps = new ArrayList<ApplicationInfo>();
			}
			// Fills a local list and replaces the shared one only when it is whole, so no pager
			// reads it half filled; onPostExecute builds the adapter only after this finishes.
			ArrayList<AppModel> items = new ArrayList<AppModel>(apps.size());
			for (int i = 0; i < apps.size(); i++)
			{
				String pkg = apps.get(i).packageName;
				Intent intent = getApplicationContext().getPackageManager().getLaunchIntentForPackage(pkg);
				// Only packages with a launch intent are listed, and the launcher's own package is
				// skipped, compared case-insensitively.
				if (intent != null)
				{
					if(!pkg.equalsIgnoreCase(silverPckName))
					{
						AppModel app = new AppModel(getApplicationContext(), apps.get(i));
						app.loadLabel(getApplicationContext());
						if ((apps.get(i).flags & ApplicationInfo.FLAG_SYSTEM) != 0)
							app.setSystemFlag(true);
						app.getIcon();
						items.add(app);
					}
				}
			}

			// Adds a Phone entry with no ApplicationInfo; the click handler recognises its package
			// name and opens the dialer instead of a launch intent. It is sorted by its label
			// along with the rest.
			AppModel app = new AppModel(getApplicationContext(), null);
			app.setApplicationPackageName("com.android.phone");
			app.setLabel("Phone");
			items.add(app);
			Collections.sort(items, ALPHA_COMPARATOR);
			AppManagerActivity.items = items;

			return null;
		}

		@Override
		protected void onPostExecute(Void result)
		{
			// Constructing the adapter hides the progress view; the indicator is bound only after
			// the pager has its adapter.
			adapter = new AppListPageAdapter();
			viewPager.setAdapter(adapter);
	        CirclePageIndicator indicator=(CirclePageIndicator)findViewById(R.id.indicator);
	        indicator.setViewPager(viewPager);
		}

	}

	class AppListPageAdapter extends PagerAdapter
	{

		/**
		 * Creating this adapter is what swaps the progress view for the grid.
		 */
		public AppListPageAdapter()
		{
			centerBlock.setVisibility(View.VISIBLE);
			progress.setVisibility(View.INVISIBLE);
		}

		@Override
		public int getCount()
		{
			// Pages are the item count divided by 30, rounded up: 65 apps give 2 full pages plus a
			// remainder of 5, so 3 pages; an empty list gives 0 pages.
			if (items == null)
				return 0;
			else
			{
				int totalSize = items.size();
				tempItems = items;

				int appsPerPage = 30;
				int pageCount = totalSize / appsPerPage; // page
				int remainder = totalSize % appsPerPage;
				if (remainder > 0)
					pageCount++;
				if (lastCount != pageCount)
				{
					lastCount = pageCount;
				}
				return pageCount;
			}
		}

		@Override
		public boolean isViewFromObject(View view, Object object)
		{
			// Each page's key object is its inflated view.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position)
		{
			LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
			View itemView = inflater.inflate(R.layout.appgridlayout, container, false);
			GridView gridview = (GridView) itemView.findViewById(R.id.app_grid);
			gridview.setAdapter(new AppListGridAdapter(position));
			gridview.setVisibility(View.VISIBLE);
			container.addView(itemView);
			// Registers the page view with JazzyViewPager so the transition effect can find the
			// view for each position.
			viewPager.setObjectForPosition(itemView, position);
			return itemView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object)
		{
			container.removeView((View) object);
		}

	}

	/**
	 * Grid for a single page; gridpos is that page's index.
	 */
	class AppListGridAdapter extends BaseAdapter
	{
		private int gridpos = 0;

		public AppListGridAdapter(int pos)
		{
			gridpos = pos;
		}

		@Override
		public int getCount()
		{
			// Always 30 cells, so the last page keeps a full grid and hides the cells past the end
			// of the list.
			return 30; // same as the number of app per grid
		}

		@Override
		public Object getItem(int index)
		{
			// Cells are built straight from tempItems in getView, so no item or id is exposed.
			return null;
		}

		@Override
		public long getItemId(int index)
		{
			return 0;
		}

		@Override
		public View getView(int index, View convertView, ViewGroup parent)
		{
			// A new cell view is inflated on each call; convertView is not reused.
			LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
			View itemView = inflater.inflate(R.layout.appgriditem, parent, false);
			
			// Global index is page times 30 plus cell: page 2, cell 4 gives 64. With 65 apps,
			// cells 5 to 29 on page 2 are past the end and made invisible.
			int pos = (gridpos*30) + index;
			if(pos >= tempItems.size())
			{
				itemView.setVisibility(View.INVISIBLE);
			}
			else
			{
				AppModel app = tempItems.get(pos);
				ImageView img = (ImageView) itemView.findViewById(R.id.imageView1);
				img.setImageDrawable(app.getIcon());
				TextView txt = (TextView) itemView.findViewById(R.id.textView1);
				txt.setText(app.getLabel());
				// The tag stores the global index so the click handler can find the app.
				itemView.setTag(pos);
				// The touch listener is given the cell's current alpha.
				itemView.setOnTouchListener(new PressedStateOnTouchListener(itemView.getAlpha()));
				itemView.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						int tag = (Integer) v.getTag();
						AppModel model = tempItems.get(tag);
						String pckName = model.getApplicationPackageName();

						try
						{
							// The Phone entry opens the dialer with an empty tel: number instead
							// of a launch intent.
							if (pckName.equalsIgnoreCase("com.android.phone"))
							{
								Intent intent = new Intent(Intent.ACTION_DIAL);
								intent.setData(Uri.parse("tel:"));
								startActivity(intent);
							}
							else
							{
								// Any exception thrown while launching is caught below and shown
								// as a toast naming the package.
								Intent intent = getPackageManager().getLaunchIntentForPackage(pckName);
								startActivity(intent);
							}
						}
						catch (Exception e)
						{
							Toast.makeText(getApplicationContext(), "Unable to launch Application! - " + pckName,
									Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
			
			return itemView;
		}

	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.app_screen,	menu);
		return true;
	}
	
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case R.id.settingItem:
            // Name order matches ids 1 to 12 in updateAppEffect, so a dialog index is the effect
            // id minus 1.
            CharSequence[] effectNames = {" Standard "," Tablet "," CubeIn "," CubeOut "," Flip Vertical "," Flip Horizontal "," Stack "," Zoom In "," Zoom Out "," Rotate Up ", " Rotate Down ", " Accordion "};
            AlertDialog.Builder builder = new AlertDialog.Builder(AppManagerActivity.this);
            builder.setTitle("Select Effect!!");
            CommonSharedPreferences pref = new CommonSharedPreferences();
        	int effectId = pref.loadPageSavedPreferences("Effect", getApplicationContext());
        	if(effectId == -1)
        	{
        		effectId = 1;
        	}
            // Pre-checks the stored effect: a stored 3 (CubeIn) checks index 2.
            builder.setSingleChoiceItems(effectNames, effectId - 1, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int item) {
                	// Turns the 0-based choice back into a 1-based id, saves it, then applies it
                	// right away: index 11 becomes 12, Accordion.
                	item = item + 1;
                	CommonSharedPreferences pref = new CommonSharedPreferences();
                	pref.savePagePreferences("Effect", item, getApplicationContext());
                	dialog.dismiss();
                	updateAppEffect(item);
                }
            });
            AlertDialog effectDialog = builder.create();
            effectDialog.show();
            break;
        default:
            break;
        }
       // The superclass is still called after the settings item has been handled.
       return super.onOptionsItemSelected(item);
    }

}
