/*
 * Holds one grid entry's label, package name and icon, loading the icon from the PackageManager on
 * first request and caching it in mIcon. When the ApplicationInfo is null, the icon falls back to
 * the default activity icon, and the package name comes only from setApplicationPackageName.
 */
package com.dalvanor.home;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

/**
 * One app of the grid. The Phone entry has no ApplicationInfo and shows the default app icon.
 */
public class AppModel
{
	private final Context mContext;
	private final ApplicationInfo mInfo;
	private String mLabel;
	private String mPackageName;
	private Drawable mIcon;
	private boolean mSystemFlag;

	public AppModel(Context context, ApplicationInfo info)
	{
		mContext = context;
		mInfo = info;
	}

	public void loadLabel(Context context)
	{
		mLabel = context.getPackageManager().getApplicationLabel(mInfo).toString();
	}

	public String getLabel()
	{
		return mLabel;
	}

	public void setLabel(String label)
	{
		mLabel = label;
	}

	public Drawable getIcon()
	{
		if (mIcon == null)
		{
			PackageManager pm = mContext.getPackageManager();
			mIcon = mInfo == null ? pm.getDefaultActivityIcon() : pm.getApplicationIcon(mInfo);
		}
		return mIcon;
	}

	public String getApplicationPackageName()
	{
		// A package name set explicitly takes precedence over the one in mInfo. The mInfo value is
		// read on each call and never stored in mPackageName.
		if (mPackageName == null && mInfo != null)
		{
			return mInfo.packageName;
		}
		return mPackageName;
	}

	public void setApplicationPackageName(String packageName)
	{
		mPackageName = packageName;
	}

	public void setSystemFlag(boolean systemFlag)
	{
		mSystemFlag = systemFlag;
	}
}
