/*
 * Hosts the month calendar screen: a toolbar, previous and next arrows, a month label and an ad
 * banner around a CalendarView that does the grid and photo work. The arrows move the view's month
 * and then rewrite the label from the view's month and year. The shown month is saved to Prefs on
 * pause, so a recreated screen or a rotation rebuilds at the same month, and it is removed on a
 * real destroy so a fresh launch starts at the current month. The settings menu item opens the
 * Prefs screen, whose changes reach the calendar through its preference listener.
 */
package com.cynonex.android.photodiary;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.format.DateUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

public class CalendarActivity extends AppCompatActivity implements View.OnClickListener {

    public static final String MIME_TYPE = "vnd.android.cursor.dir/vnd.exina.android.calendar.date";

    CalendarView mView = null;
    TextView mHit;
    ImageView prevView;
    ImageView nextView;
    TextView currentMonthView;

    Handler mHandler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_new);
        Toolbar myToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        mView = findViewById(R.id.calendar);
        prevView = findViewById(R.id.prev);
        prevView.setOnClickListener(this);
        nextView = findViewById(R.id.next);
        nextView.setOnClickListener(this);
        currentMonthView = findViewById(R.id.month_label);

        // Initialises the ads SDK before the banner request below is loaded.
        MobileAds.initialize(getApplicationContext(), "ca-app-pub-0000000000000000~0000000000");

        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    @Override
    protected void onPause() {
        // Saved before super so the month survives into the next creation of the view, which reads
        // it back from Prefs.
        mView.storeYearAndMonth();
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Refreshes the label on every resume since the month may have been restored from Prefs;
        // getMonthString expects the 0-based Calendar month that the view returns.
        currentMonthView.setText(DateUtils.getMonthString(mView.getMonth(),
                DateUtils.LENGTH_LONG) + " " + mView.getYear());
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Removing the stored month on destroy makes the next launch fall back to the current
        // month, which is the Prefs default. A rotation's recreated screen keeps it.
        if (!isChangingConfigurations()) {
            mView.resetYearAndMonth();
        }
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean handled = false;

        if (item.getItemId() == R.id.settings) {
            Intent intent = new Intent(this, Prefs.class);
            startActivity(intent);
            handled = true;
        } else {
            // Items other than settings go to the default handling, which reports whether it
            // consumed them.
            handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.prev:
                mView.previousMonth();
                break;
            case R.id.next:
                mView.nextMonth();
                break;
            default:
                // Clicks from any other view return early, so the label is only rewritten after a
                // real month change.
                return;
        }

        currentMonthView.setText(DateUtils.getMonthString(mView.getMonth(),
                DateUtils.LENGTH_LONG) + " " + mView.getYear());
    }
}
