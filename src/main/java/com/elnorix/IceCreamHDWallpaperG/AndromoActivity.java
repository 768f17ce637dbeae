/*
 * Base activity that fixes the order of setup for its subclasses: first the layout through
 * setContentView(), then the action bar, whose Up arrow shows only when isParentReachable() holds.
 * A tap on Up then starts the class named first in getParentClassNamesArray() and finishes this
 * screen.
 */
package com.elnorix.IceCreamHDWallpaperG;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * Base of every screen: sets the content through the setContentView() hook and sets up the
 * action bar, whose Up goes to the first parent class.
 */
public abstract class AndromoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the action bar setup, so a subclass may look up its views as soon as
        // super.onCreate() returns.
        setContentView();
        ActionBar actionBar = getSupportActionBar();
        // Without an action bar, neither Up nor hiding applies.
        if (actionBar != null) {
            if (isToolbarEnabled()) {
                actionBar.setDisplayHomeAsUpEnabled(isParentReachable());
            } else {
                actionBar.hide();
            }
        }
    }

    protected abstract void setContentView();

    protected abstract boolean isToolbarEnabled();

    protected abstract boolean isParentReachable();

    public abstract String[] getParentClassNamesArray();

    // Analytics and ad hooks: no analytics or ad service stands behind them here.
    protected abstract boolean getHandleCustomWindowColor();

    protected abstract String getActivityTitleForAnalytics();

    protected abstract String getActivityTypeForAnalytics();

    protected abstract boolean isDetailActivity();

    public void onDelayedAdLoad() {
    }

    protected void setToolbarTitle(int titleId) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(titleId);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home && isParentReachable()) {
            try {
                // A name that does not load as a class falls through to the default handling
                // below.
                Intent upIntent = new Intent(this, Class.forName(getParentClassNamesArray()[0]));
                // CLEAR_TOP returns to an existing parent in the task, dropping the screens above
                // it, instead of stacking a new one.
                upIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(upIntent);
                finish();
                return true;
            } catch (ClassNotFoundException exception) { /* no parent to go up to */ }
        }
        return super.onOptionsItemSelected(item);
    }
}
