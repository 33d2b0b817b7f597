/*
 * Shows an about screen with the app's version name and code, plus the stored package end time, or
 * an "unknown" text when no positive time is saved. Tapping the toolbar five times opens the
 * barcode print screen. No data is requested, so loadData and showContentView are left empty.
 */
package com.rendatec.fnb.fragment.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.valrabex.wrapper.core.model.BaseVo;
import com.valrabex.wrapper.utils.CommonTools;
import com.rendatec.fnb.base.BaseBackFragment;
import com.rendatec.fnb.base.CommonPresenter;
import com.rendatec.fnb.util.AppInfoUtils;
import com.rendatec.fnb.util.PrefsUtils;
import com.umeshop.umeserver.R;

/**
 * Describe：关于应用fragment
 */
public class AboutFragment extends BaseBackFragment<CommonPresenter> {

	@BindView(R.id.tv_version)
	TextView   tvVersion;
	@BindView(R.id.tv_fnb_package_end_time)
	TextView   tvFnbPackageEndTime;
	/**
	 * Counts toolbar taps across the fragment's life; it goes back to zero only after the fifth
	 * tap, so every later group of five taps opens the screen again.
	 */
	private int tapCount = 0;

	/**
	 * The title travels in the fragment arguments under "KEYTITLE" rather than a constructor, so
	 * Android can re-create the fragment with it.
	 */
	public static AboutFragment newInstance(String title) {
		AboutFragment aboutFragment = new AboutFragment();
		Bundle args = new Bundle();
		args.putString("KEYTITLE", title);
		aboutFragment.setArguments(args);
		return aboutFragment;
	}

	@Override public int getViewLayout() {
		return R.layout.fragment_about_app;
	}

	@Override protected void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		// For version name "1.2" and code 12 this shows the version label followed by "1.2_12".
		tvVersion.setText(getString(R.string.app_version_name) + AppInfoUtils.getVersionName()
			+ "_" + AppInfoUtils.getVersionCode());
		String pkgTime = "";
		// The default -1 stands for a missing value; any value of zero or below falls to the
		// unknown text instead of being formatted as a time.
		long end_time = PrefsUtils.getLong2("fnb_package_end_time", -1L);
		if (end_time > 0) {
			pkgTime = CommonTools.getFNBFormantTime(end_time);
		} else {
			pkgTime = getString(R.string.fnb_package_end_time_unknow);
		}
		tvFnbPackageEndTime.setText(getString(R.string.fnb_package_end_time_title) + pkgTime);
		// tapping the toolbar five times opens the barcode manager
		toolbar.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				tapCount++;
				// The check is ">= 5" rather than "== 5", and the counter is then reset, so the
				// fifth tap opens the screen once.
				if (tapCount >= 5) {
					start(OpenCode39PrintFragment.newInstance(getString(R.string.barcode_manager)));
					tapCount = 0;
				}
			}
		});
	}

	@Override protected void loadData(Bundle savedInstanceState) {

	}

	@Override public void showContentView(String requestCode, BaseVo baseVo) {

	}
}
