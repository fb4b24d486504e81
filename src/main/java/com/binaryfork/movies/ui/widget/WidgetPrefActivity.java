/*
 * Hosts one widget's settings screen, reached from the widget's settings button. It builds the
 * same code-made layout as the app settings screen: a RelativeLayout with the toolbar and a
 * fragment frame below it, added to the window content. It then shows WidgetPrefFragment, which
 * reads the widget id from this activity's launch intent. The up arrow behaves like back.
 */
package com.binaryfork.movies.ui.widget;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.binaryfork.movies.R;
import com.binaryfork.movies.ui.BaseStatsActivity;

public class WidgetPrefActivity extends BaseStatsActivity {

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ViewGroup content = (ViewGroup) findViewById(android.R.id.content);
		Toolbar toolbar = (Toolbar) getLayoutInflater().inflate(R.layout.layout_toolbar, content, false);

		RelativeLayout relativeLayout = new RelativeLayout(this);
		relativeLayout.addView(toolbar);

		FrameLayout fragmentLayout = new FrameLayout(this);
		fragmentLayout.setId(R.id.fragment_container);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// The rule points at R.id.toolbar, so the inflated toolbar must have that id for the frame
		// to sit beneath it.
		layoutParams.addRule(RelativeLayout.BELOW, R.id.toolbar);
		fragmentLayout.setLayoutParams(layoutParams);

		relativeLayout.addView(fragmentLayout);
		// The transaction runs after this onCreate has attached the container to content, so the
		// frame exists when the fragment is placed.
		getFragmentManager().beginTransaction().replace(R.id.fragment_container, new WidgetPrefFragment()).commit();

		content.addView(relativeLayout);

		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);


	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				onBackPressed();
				return true;

			default:
				return super.onOptionsItemSelected(item);
		}

	}

}
