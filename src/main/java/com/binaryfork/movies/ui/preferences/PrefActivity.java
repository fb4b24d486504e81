/*
 * Hosts the app settings screen under a toolbar, with the layout built in code instead of from a
 * layout file. A RelativeLayout holds the inflated toolbar plus a FrameLayout placed below it, the
 * preference fragment is put into that frame, and the whole group is added to the window content.
 * The toolbar then becomes the action bar with an up arrow, and the up arrow acts like the back
 * button.
 */
package com.binaryfork.movies.ui.preferences;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.binaryfork.movies.R;
import com.binaryfork.movies.ui.BaseStatsActivity;

public class PrefActivity extends BaseStatsActivity {

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	    ViewGroup content = (ViewGroup) findViewById(android.R.id.content);
		// Inflating against content without attaching gives the toolbar layout params suited to
		// that parent, while the RelativeLayout adds it itself.
		Toolbar toolbar = (Toolbar) getLayoutInflater().inflate(R.layout.layout_toolbar, content, false);

		RelativeLayout relativeLayout = new RelativeLayout(this);
		relativeLayout.addView(toolbar);

		FrameLayout fragmentLayout = new FrameLayout(this);
		fragmentLayout.setId(R.id.fragment_container);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// The rule refers to R.id.toolbar, so the inflated toolbar layout must carry that id or
		// the frame will overlap it.
		layoutParams.addRule(RelativeLayout.BELOW, R.id.toolbar);
		fragmentLayout.setLayoutParams(layoutParams);

		relativeLayout.addView(fragmentLayout);
		// Commit is asynchronous, so the container is already attached to content further down in
		// this method when the transaction actually runs.
		getFragmentManager().beginTransaction().replace(R.id.fragment_container, new PrefFragment()).commit();

		content.addView(relativeLayout);

		toolbar.setTitle("Movie Roll");
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);

	}

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow enabled in onCreate arrives as android.R.id.home and simply closes this
            // screen like back.
            case android.R.id.home:
                onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }

    }

}
