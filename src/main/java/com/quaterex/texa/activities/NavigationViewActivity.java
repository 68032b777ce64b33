/*
 * Hosts the app's main screen: a drawer, a toolbar, a tab bar and a floating action menu around
 * one content container, whose fragment is swapped by drawer choices and folder clicks. onCreate
 * copies text from a share intent into title and content, which startHomeFragment then passes to
 * the home fragment as arguments. A preference listener is registered in onCreate and removed in
 * onDestroy. It keeps the hidden menu item, the copy tracking service and the accessibility prompt
 * in step with stored settings. Hidden mode is reached by tapping the drawer header several times
 * and passing a password dialog, and onResume turns it off again after a long pause. Fragments
 * call onFragmentTransactionTo to set the title and the tabs and to choose who receives floating
 * button clicks.
 */
package com.quaterex.texa.activities;

import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.support.v4.view.animation.LinearOutSlowInInterpolator;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.quaterex.texa.R;
import com.quaterex.texa.dialogs.DialogButtonListener;
import com.quaterex.texa.dialogs.DialogCreater;
import com.quaterex.texa.dialogs.PasswordDialogMaker;
import com.quaterex.texa.fragment.AboutFragment;
import com.quaterex.texa.fragment.BaseFragment;
import com.quaterex.texa.fragment.HomeFragment;
import com.quaterex.texa.fragment.ItemListFragment;
import com.quaterex.texa.fragment.PreferenceSupportFragment;
import com.quaterex.texa.global.GlobalData;
import com.quaterex.texa.intro.IntroActivity;
import com.quaterex.texa.service.CopyTracker;
import com.quaterex.texa.uiHelper.Theme;
import com.quaterex.texa.utils.AppRater;
import com.quaterex.texa.utils.MyPrefHandler;
import com.quaterex.texa.utils.MyUtils;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.ViewTarget;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import net.i2p.android.ext.floatingactionbutton.FloatingActionsMenu;

/**
 * Serves as the listener for three sources: drawer menu items, BaseFragment callbacks
 * (onFolderClick), and clicks on the two floating buttons and the drawer header.
 */
public class NavigationViewActivity extends AppCompatActivity
		implements NavigationView.OnNavigationItemSelectedListener, BaseFragment.OnBaseFragmentInteractionListener,
		View.OnClickListener {
	private static final String HOME_FRAGMENT = "home_fragment";
	private static final String BASE_FRAGMENT = "base_fragment";
	/**
	 * Set only by handleSendText when the activity is started with shared plain text, so both stay
	 * null on a normal launch; startHomeFragment turns null into an empty string.
	 */
	private String title;
	private String content;

	/**
	 * Receives floating button clicks for the current screen; it is cleared by every
	 * startHomeFragment and onFragmentTransactionTo call, and only the home id or
	 * setFabClickListener sets it again.
	 */
	private FabClickListener fabClickListener;

	/**
	 * True while the hide animation runs, so repeated hideFab calls during those 200 ms do not
	 * restart it.
	 */
	private boolean fabHiding = false;
	/**
	 * Header tap series state for onNavHeadClick; timeOfPause stays 0 until the first onPause,
	 * which onResume relies on.
	 */
	private int nav_header_click_count = 0;
	private long lastTimeClick = 0;
	private long timeOfPause = 0;

	TabLayout tabLayout;

	Toolbar toolbar;

	private FloatingActionsMenu fabMenu;
	private FloatingActionButton fab;
	private NavigationView navigationView;
	private SharedPreferences.OnSharedPreferenceChangeListener mPrefListener;

	/**
	 * Defaults to true, and only a launch that is not a share can turn it off, through the
	 * "show_dialog" extra; while false, pasteService never prompts.
	 */
	boolean showDialog = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		String action = intent.getAction();
		String type = intent.getType();

		// The null check on type comes first because startsWith would throw on a share intent
		// without a MIME type.
		if (Intent.ACTION_SEND.equals(action) && type != null) {
			if ("text/plain".equals(type)) {
				handleSendText(intent); // Handle text being sent
			} else if (type.startsWith("image/")) {
				handleSendImage(intent); // Handle single image being sent
			}
		} else if (Intent.ACTION_SEND_MULTIPLE.equals(action) && type != null) {
			if (type.startsWith("image/")) {
				handleSendMultipleImages(intent); // Handle multiple images being sent
			}
		} else {
			showDialog = getIntent().getBooleanExtra("show_dialog", true);
		}

		// Must come before every findViewById below, which would otherwise return null.
		setContentView(R.layout.activity_navigation_view);

		toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		tabLayout = findViewById(R.id.tabLayout);

		// Created before the tutorial and the menu listener, because removeShowCaseView iterates
		// this list and the menu can expand at any time.
		showCaseViews = new ArrayList<ShowcaseView>(2);

		// The overlay is tinted while the menu is expanded, and touching it collapses the menu.
		final View overlay = findViewById(R.id.fab_menu_layout);
		fabMenu = findViewById(R.id.fab_menu);
		fabMenu.setOnFloatingActionsMenuUpdateListener(new FloatingActionsMenu.OnFloatingActionsMenuUpdateListener() {
			@Override
			public void onMenuExpanded() {
				// Expanding the menu dismisses any open tutorial so that it does not cover the
				// buttons.
				removeShowCaseView();
				overlay.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.overlay));

			}

			@Override
			public void onMenuCollapsed() {
				overlay.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), android.R.color.transparent));

			}
		});
		// PREF_NEW_ITEM_TUTORIAL is written right after the tutorial is built, so it shows only on the
		// first launch, even if it is never dismissed.
		if (!MyPrefHandler.readBooleanFromPreference(MyPrefHandler.PREF_NEW_ITEM_TUTORIAL)) {

			ShowcaseView view = new ShowcaseView.Builder(this).setStyle(R.style.CustomShowcaseTheme2)
					.setTarget(new ViewTarget(R.id.fab_new_folder, this))
					.setContentTitle(R.string.new_item_tut).setContentText(R.string.fab_tutorial_message)
					.build();

			showCaseViews.add(view);

			view.setBlocksTouches(true);
			view.hideButton();
			// Moves the tutorial's button to the bottom of the screen, with 12 dp on three sides
			// and an _60sdp bottom margin, in pixels.
			RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

			lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

			int margin = (int) MyUtils.convertDpToPixel(12, getApplicationContext());
			lps.setMargins(margin, margin, margin, getResources().getDimensionPixelSize(R.dimen._60sdp));
			view.setButtonPosition(lps);
			MyPrefHandler.writeBooleanToPreference(MyPrefHandler.PREF_NEW_ITEM_TUTORIAL, true);
		}

		fabMenu.findViewById(R.id.fab_new_folder).setOnClickListener(this);
		fabMenu.findViewById(R.id.fab_new_message).setOnClickListener(this);

		overlay.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Consumes the touch only when it collapsed an expanded menu; otherwise the touch
				// reaches the views underneath.
				boolean consumed = false;
				if (fabMenu.isExpanded()) {
					fabMenu.toggle();
					consumed = true;
				}
				return consumed;
			}
		});
		DrawerLayout drawer = findViewById(R.id.drawer_layout);
		navigationView = findViewById(R.id.nav_view);
		navigationView.setNavigationItemSelectedListener(this);
		// The header is inflated without a parent and added by hand so that this activity gets its
		// clicks; onClick matches it by R.id.nav_header, so the layout's root view must carry that
		// id.
		View nav_header = LayoutInflater.from(this).inflate(R.layout.nav_header_navigation_view, null);
		nav_header.setOnClickListener(this);
		navigationView.addHeaderView(nav_header);

		ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open,
				R.string.navigation_drawer_close) {
			@Override
			public void onDrawerOpened(View drawerView) {
				super.onDrawerOpened(drawerView);
				// Opening the drawer collapses the floating menu so that its overlay is not left
				// behind the drawer.
				fabMenu.collapse();

				// PREF_HIDDEN_TUTORIAL is set on every drawer open, so this tutorial appears at most
				// once.
				if (!MyPrefHandler.readBooleanFromPreference(MyPrefHandler.PREF_HIDDEN_TUTORIAL)) {

					ShowcaseView view = new ShowcaseView.Builder(NavigationViewActivity.this).setStyle(R.style.CustomShowcaseTheme2)
							.setTarget(new ViewTarget(R.id.nav_header, NavigationViewActivity.this))
							.setContentTitle(R.string.hidden_file_strip)
							.setContentText(R.string.hidden_file_strip_detail)
							.build();

					showCaseViews.add(view);

					view.setBlocksTouches(true);
					view.hideButton();
					RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(
							ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

					lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					lps.addRule(RelativeLayout.CENTER_HORIZONTAL);
					int margin = (int) MyUtils.convertDpToPixel(12, getApplicationContext());
					lps.setMargins(margin, margin, margin, getResources().getDimensionPixelSize(R.dimen._60sdp));
					view.setButtonPosition(lps);
				}
				MyPrefHandler.writeBooleanToPreference(MyPrefHandler.PREF_HIDDEN_TUTORIAL, true);

			}
		};

		// syncState makes the toolbar's drawer icon match the drawer's current open or closed
		// state.
		drawer.setDrawerListener(toggle);
		toggle.syncState();

		// Kept in a field so that onDestroy can unregister this same instance.
		mPrefListener = new SharedPreferences.OnSharedPreferenceChangeListener() {

			@Override
			public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
				// Every key written to this preference store must be a numeric string, or
				// Integer.parseInt throws on the change. Both popup times resend the same
				// broadcast, which carries both values.
				if (MyPrefHandler.PREF_HIDDEN_MODE == Integer.parseInt(key)) {
					setHiddenItemStatus();
				} else if (MyPrefHandler.PREF_SAVE_SERVICE == Integer.parseInt(key)) {
					saveService();
				} else if (MyPrefHandler.PREF_PASTE_SERVICE == Integer.parseInt(key)) {
					pasteService(true);
				} else if (MyPrefHandler.PREF_POPUP_IDLE_TIME == Integer.parseInt(key)) {
					sendBroadcastToCopyTracker();
				} else if (MyPrefHandler.PREF_POPUP_ENTRY_TIME == Integer.parseInt(key)) {
					sendBroadcastToCopyTracker();
				}

			}
		};

		// Registers before the first checks so that setting changes made from dialogs opened below
		// are already observed.
		MyPrefHandler.instance().registerOnSharedPreferenceChangeListener(mPrefListener);
		saveService();
		MyUtils.isAccessibilitySettingsOn(getApplicationContext());
		// Runs the prompt check once at startup, and it may open the accessibility dialog right
		// away.
		pasteService(false);

		// Opens the last stored home item without a back stack entry, so back from this first
		// screen leaves the activity.
		startHomeFragment(MyPrefHandler.readIntegerFromPreference(MyPrefHandler.PREF_LAST_HOME_ITEM_ID), false);
		AppRater.app_launched(this);
	}

	/**
	 * Uses EXTRA_SUBJECT when EXTRA_TITLE is missing or empty, and only non-null values replace
	 * the fields; a share with subject "Notes", no title and text "abc" gives title "Notes" and
	 * content "abc".
	 */
	void handleSendText(Intent intent) {
		Log.d("TAG", "handleSendText() called with: intent = [" + intent + "]");
		String sharedText = intent.getStringExtra(Intent.EXTRA_TEXT);
		String extraTitle = intent.getStringExtra(Intent.EXTRA_TITLE);
		if (extraTitle == null || extraTitle.length() == 0)
			extraTitle = intent.getStringExtra(Intent.EXTRA_SUBJECT);
		if (sharedText != null) {
			content = sharedText;
		}
		if (extraTitle != null)
			title = extraTitle;
	}

	void handleSendImage(Intent intent) {
		Uri imageUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
	}

	void handleSendMultipleImages(Intent intent) {
		intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
	}
	/**
	 * Hides every tutorial shown so far and empties the list, so later calls do nothing until a
	 * new tutorial is added.
	 */
	private void removeShowCaseView() {
		for (ShowcaseView view : showCaseViews) {
			view.hide();
		}
		showCaseViews.clear();
	}

	/**
	 * Holds the tutorials built in this activity, at most one of each kind, so that any of them
	 * can be dismissed together.
	 */
	List<ShowcaseView> showCaseViews;

	private void pasteService(boolean isRecentChange) {
		if (showDialog) {
			// The accessibility state is read fresh on every call, since the user can change it in
			// system settings at any time.
			final boolean isRunning = MyUtils.isAccessibilitySettingsOn(getApplicationContext());
			boolean isRunService = MyPrefHandler.readBooleanFromPreference(MyPrefHandler.PREF_PASTE_SERVICE);


			// The dialog appears only when dialogs are allowed, PREF_PASTE_SERVICE is on and the
			// accessibility setting is off. A true preference then means the user chose the
			// service but has not enabled it.
			if (isRunService && !isRunning) {


				DialogCreater.getTurnAccessibilityOnDialog(this, new DialogButtonListener() {
					@Override
					public void onPositiveButtonClick(DialogInterface dialog, int which) {
						Intent in = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
						// The result comes back to onActivityResult with code 999, which replaces
						// the preference with the real accessibility state.
						startActivityForResult(in, 999);
						// The preference stays true while the user is in settings, so the later
						// check still sees that the service was chosen.
						MyPrefHandler.writeBooleanToPreference(MyPrefHandler.PREF_PASTE_SERVICE, true);
					}

					@Override
					public void onNegativeButtonClick(DialogInterface dialog, int which) {

					}

					@Override
					public void onNeutralButtonClick(DialogInterface dialog, int which) {

					}
				}).show();

			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 999 must match the one used in pasteService. PREF_PASTE_SERVICE is set to the
		// real accessibility state, so it stays false if the user left the setting off.
		if (requestCode == 999) {
			MyPrefHandler.writeBooleanToPreference(MyPrefHandler.PREF_PASTE_SERVICE,
					MyUtils.isAccessibilitySettingsOn(getApplicationContext()));
		}
		else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}


	/**
	 * Reads both popup times fresh from preferences on every call and sends them as int extras
	 * "idle" and "entry" under CopyTracker.ACTION_PREF, so a change to either time carries the
	 * current pair.
	 */
	void sendBroadcastToCopyTracker() {
		Intent intent = new Intent();
		intent.setAction(CopyTracker.ACTION_PREF);
		intent.putExtra("idle", MyPrefHandler.readIntegerFromPreference(MyPrefHandler.PREF_POPUP_IDLE_TIME));
		intent.putExtra("entry",
				MyPrefHandler.readIntegerFromPreference(MyPrefHandler.PREF_POPUP_ENTRY_TIME));
		sendBroadcast(intent);
	}

	private void saveService() {

		boolean isRunService = MyPrefHandler.readBooleanFromPreference(MyPrefHandler.PREF_SAVE_SERVICE);

		// Checking whether the service is already running keeps repeated onCreate calls or
		// preference changes from starting it twice.
		boolean isRunning = MyUtils.isServiceRunning(this, CopyTracker.class);
		// The service is started only once. The broadcast that follows hands it the current values
		// of both popup times.
		if (isRunService && !isRunning) {

			Intent in = new Intent(this, CopyTracker.class);
			startService(in);
			sendBroadcastToCopyTracker();

		}
	}

	/**
	 * Called on every resume and whenever hidden mode changes, so the drawer item follows the
	 * stored flag.
	 */
	private void setHiddenItemStatus() {
		MenuItem hiddenItem = navigationView.getMenu().
				findItem(R.id.nav_hidden);
		// The item can be missing from the menu, so its visibility follows hidden mode only when
		// it is found.
		if (hiddenItem != null)
			hiddenItem.setVisible(MyPrefHandler.readBooleanFromPreference(MyPrefHandler.PREF_HIDDEN_MODE));
	}

	@Override
	public void onBackPressed() {
		// Back first closes an open drawer; only when the drawer is closed does it reach the
		// default handling, which pops a fragment or finishes the activity.
		DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
		if (drawer.isDrawerOpen(GravityCompat.START)) {
			drawer.closeDrawer(GravityCompat.START);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Hidden mode is reset when more than 1000000 ms passed since the last pause; because
		// timeOfPause starts at 0, the first resume after onCreate always resets it.
		if (Calendar.getInstance().getTimeInMillis() - timeOfPause > 1000000)
			MyPrefHandler.writeBooleanToPreference(MyPrefHandler.PREF_HIDDEN_MODE, false);
		// Refreshes the item on every resume, whether or not the flag was just written.
		setHiddenItemStatus();
	}

	@Override
	protected void onPause() {
		// Recorded before the pause completes so that onResume can measure how long the screen was
		// away.
		timeOfPause = Calendar.getInstance().getTimeInMillis();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Unregistering here stops the destroyed activity from reacting to later preference
		// writes.
		MyPrefHandler.instance().unregisterOnSharedPreferenceChangeListener(mPrefListener);
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.navigation_view, menu);

		// The search item starts hidden, but its view is still bound to the searchable
		// configuration of this component.
		menu.findItem(R.id.action_search).setVisible(false);
		SearchManager searchManager =
				(SearchManager) getSystemService(Context.SEARCH_SERVICE);
		SearchView searchView =
				(SearchView) menu.findItem(R.id.action_search).getActionView();
		searchView.setSearchableInfo(
				searchManager.getSearchableInfo(getComponentName()));
		// Returning true from both callbacks tells SearchView that the listener handled each
		// submit and text change.
		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextSubmit(String s) {
				return true;
			}

			@Override
			public boolean onQueryTextChange(String s) {
				return true;
			}
		});
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled;
		if (item.getItemId() == R.id.action_search) {
			onSearchRequested();
			handled = true;
		} else {
			handled = super.onOptionsItemSelected(item);
		}
		return handled;
	}

	@Override
	public boolean onSearchRequested() {
		// Starts the system search UI with an empty initial query and a bundle of app data, and
		// reports the request as handled.
		Bundle appData = new Bundle();
		appData.putString("hello", "world");
		startSearch(null, false, appData, false);
		return true;
	}

	@Override
	public boolean onNavigationItemSelected(MenuItem item) {
		// Handle navigation view item clicks here.
		GlobalData.getI().clearSelectedItemList();
		// popBackStack removes only the top entry, so deeper folder entries pushed by
		// startHomeFragment stay.
		if (getSupportFragmentManager().getBackStackEntryCount() > 0)
			getSupportFragmentManager().popBackStack();
		// Tabs are hidden here, and the home screen turns them back on through
		// onFragmentTransactionTo.
		tabLayout.setVisibility(View.GONE);
		int id = item.getItemId();

		if (id == R.id.nav_home) {
			// Choosing home from the drawer adds a back stack entry, unlike the startup call in
			// onCreate.
			startHomeFragment(MyPrefHandler.readIntegerFromPreference(MyPrefHandler.PREF_LAST_HOME_ITEM_ID), true);
		} else if (id == R.id.nav_bookmark) {
			startBaseFragment(ItemListFragment.Type.BOOKMARK);
		} else if (id == R.id.nav_hidden) {
			startBaseFragment(ItemListFragment.Type.HIDDEN);
		} else if (id == R.id.nav_manage) {
			startPreferenceFragment();
		} else if (id == R.id.nav_tutorial) {
			startTutorial();
		} else if (id == R.id.nav_share) {
			openShareDialog();
		} else if (id == R.id.nav_help) {
			MyUtils.openUrl(this, getString(R.string.help_url));
		} else if (id == R.id.nav_about_app) {
			// The about screen replaces the content directly, without a back stack entry.
			getSupportFragmentManager().beginTransaction().
					replace(R.id.content_navigation_view, new AboutFragment()).commit();
		}


		// The drawer closes for every item, including those that open another activity or a
		// dialog.
		closeDrawer();
		return true;
	}

	private void startTutorial() {
		Intent intent = new Intent(this, IntroActivity.class);
		intent.putExtra("isFirstTime", false);
		startActivity(intent);
	}

	private void startPreferenceFragment() {
		getSupportFragmentManager().beginTransaction().
				replace(R.id.content_navigation_view, new PreferenceSupportFragment()).commit();
	}

	private void openShareDialog() {
		DialogCreater.getShareAppDialog(this, new DialogButtonListener() {
			@Override
			public void onPositiveButtonClick(DialogInterface dialog, int which) {
				MyUtils.shareApp(NavigationViewActivity.this);
			}

			@Override
			public void onNegativeButtonClick(DialogInterface dialog, int which) {

			}

			@Override
			public void onNeutralButtonClick(DialogInterface dialog, int which) {

			}
		}).show();
	}

	private void closeDrawer() {
		DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
		drawer.closeDrawer(GravityCompat.START);
	}

	/**
	 * Implemented by the screen that owns the floating buttons; both buttons report to the same
	 * callback, which tells them apart by the view passed.
	 */
	public interface FabClickListener {
		void onFabClick(View fab); // called every time a fab is clicked
	}


	/*
		updates toolbar title, tabs and fab menu for the screen being shown
	 */
	public void onFragmentTransactionTo(@Nullable FabClickListener callback, int id) {
		// Starts from a reset state with the app name as the title, no tabs and no floating menu,
		// so an id not listed below leaves just that.
		int title = R.string.app_name;
		fabClickListener = null;
		tabLayout.setVisibility(View.GONE);
		fabMenu.setVisibility(View.GONE);

		// Only the home id shows the tabs and the menu and keeps the callback; a null callback
		// still lets the buttons collapse the menu in onClick.
		if (id == R.id.nav_home) {
			tabLayout.setVisibility(View.VISIBLE);
			fabClickListener = callback;
			fabMenu.setVisibility(View.VISIBLE);
		} else if (id == R.id.nav_bookmark) {
			title = R.string.bookmark;
		} else if (id == R.id.nav_hidden) {
			title = R.string.hidden;
		} else if (id == R.id.nav_manage) {
			title = R.string.action_settings;
		} else if (id == R.id.nav_about_app) {
			title = R.string.about_app;
		}
		toolbar.setTitle(title);
	}

	/**
	 * mode is an ItemListFragment.Type value handed to BaseFragment.newInstance; the screen
	 * replaces the content without a back stack entry.
	 */
	private void startBaseFragment(int mode) {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		Fragment fragment = BaseFragment.newInstance(mode);
		transaction.replace(R.id.content_navigation_view, fragment).
				commit();
	}

	/**
	 * Relies on HomeFragment.newInstance supplying an arguments bundle, since getArguments() is
	 * used without a null check.
	 */
	private void startHomeFragment(int homeId, boolean pushToBackTrace) {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		HomeFragment fragment = HomeFragment.newInstance(homeId);
		fragment.getArguments().putString("title", title != null ? title : "");
		fragment.getArguments().putString("content", content != null ? content : "");
		// Cleared until the new fragment registers its callback, so clicks in between reach no
		// listener.
		fabClickListener = null;

		transaction.replace(R.id.content_navigation_view, fragment);
		// A folder opened from another screen goes on the back stack, so back returns there.
		if (pushToBackTrace)
			transaction.addToBackStack(null);

		// commitAllowingStateLoss lets this run after the state is saved, for example from a
		// folder click late in the lifecycle, at the cost of losing the change if the activity is
		// restored.
		transaction.commitAllowingStateLoss();
	}

	public Toolbar getToolbar() {
		return toolbar;
	}

	public FloatingActionsMenu getFabMenu() {
		return fabMenu;
	}

	public FloatingActionButton getFab() {
		return fab;
	}

	public TabLayout getTabLayout() {
		return tabLayout;
	}

	@Override
	public void onClick(View v) {

		// Both floating buttons share the same listener call, and the menu collapses after a click
		// even when no listener is set.
		switch (v.getId()) {
			case R.id.fab_new_folder:
			case R.id.fab_new_message:
				if (fabClickListener != null) {
					fabClickListener.onFabClick(v);
				}
				fabMenu.collapse();
				break;

			case R.id.nav_header:
				onNavHeadClick();
				break;
		}
	}

	private void onNavHeadClick() {

		// A header tap dismisses any open tutorial, including the one pointing at the header.
		removeShowCaseView();

		long current = Calendar.getInstance().getTimeInMillis();
		// Clicks count as one series only while each comes within 3000 ms of the one before. With
		// PREF_HIDDEN_TAP_COUNT at 5, five quick taps open the hidden-mode dialog. A threshold of 1 or
		// less triggers on every tap.
		if ((current - lastTimeClick) > 3000) nav_header_click_count = 0;

		nav_header_click_count++;
		// The threshold is read on every tap, so a new value applies at once, and the counter
		// restarts at zero after it fires.
		if (nav_header_click_count >= (MyPrefHandler.readIntegerFromPreference(MyPrefHandler.PREF_HIDDEN_TAP_COUNT))) {
			nav_header_click_count = 0;
			startHiddenDialogProcess();
		}
		// Updated on every tap, so the 3000 ms window is measured from the previous tap rather
		// than from the first tap of the series.
		lastTimeClick = current;
	}

	/**
	 * Three paths: with hidden mode off and no password, a create dialog opens whose confirm
	 * button calls this method again, which then asks for the new password; with a password, an
	 * ask dialog opens whose neutral button leads to password recovery; when
	 * MyPrefHandler.getHiddenStatus() is true, hidden mode is turned off without a password.
	 */
	private void startHiddenDialogProcess() {
		// The drawer is closed first so that the dialog or toast is not shown over it.
		closeDrawer();
		String pass = MyPrefHandler.readStringFromPreference(MyPrefHandler.PREF_HIDDEN_PASSWORD);

		if (!MyPrefHandler.getHiddenStatus()) {
			if (pass == null || pass.length() == 0)
				new PasswordDialogMaker(this, PasswordDialogMaker.PassWordDialogType.createPassword,
						PasswordDialogMaker.PASSWORD_HIDDEN, new DialogButtonListener() {
					@Override
					public void onPositiveButtonClick(DialogInterface dialog, int which) {
						startHiddenDialogProcess();
					}

					@Override
					public void onNegativeButtonClick(DialogInterface dialog, int which) {

					}

					@Override
					public void onNeutralButtonClick(DialogInterface dialog, int which) {

					}
				}).onCreate().show();
			else
				new PasswordDialogMaker(this, PasswordDialogMaker.PassWordDialogType.askPassword,
						PasswordDialogMaker.PASSWORD_HIDDEN, new DialogButtonListener() {
					@Override
					public void onPositiveButtonClick(DialogInterface dialog, int which) {
						// Writing PREF_HIDDEN_MODE fires the change listener, which shows the hidden
						// navigation item.
						MyPrefHandler.writeBooleanToPreference(MyPrefHandler.PREF_HIDDEN_MODE, true);
						Toast.makeText(getApplicationContext(), R.string.hidden_mode_enable, Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onNegativeButtonClick(DialogInterface dialog, int which) {

					}

					@Override
					public void onNeutralButtonClick(DialogInterface dialog, int which) {
						forgetPassword(PasswordDialogMaker.PASSWORD_HIDDEN);
					}
				}).onCreate().show();
		} else {

			MyPrefHandler.writeBooleanToPreference(MyPrefHandler.PREF_HIDDEN_MODE, false);
			Toast.makeText(getApplicationContext(), R.string.hidden_mode_disable, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Chains the recovery dialogs: confirming the forget dialog opens the reset dialog with the
	 * same password type.
	 */
	private void forgetPassword(final int type) {
		new PasswordDialogMaker(this, PasswordDialogMaker.PassWordDialogType.forgetPassword, type,
				new DialogButtonListener() {
					@Override
					public void onPositiveButtonClick(DialogInterface dialog, int which) {
						createResetDialog(type);
					}

					@Override
					public void onNegativeButtonClick(DialogInterface dialog, int which) {

					}

					@Override
					public void onNeutralButtonClick(DialogInterface dialog, int which) {

					}
				}).onCreate().show();

	}

	/**
	 * All three callbacks are empty, so this activity takes no further step after the reset
	 * dialog.
	 */
	private void createResetDialog(int type) {
		new PasswordDialogMaker(this, PasswordDialogMaker.PassWordDialogType.resetPassword, type,
				new DialogButtonListener() {
					@Override
					public void onPositiveButtonClick(DialogInterface dialog, int which) {

					}

					@Override
					public void onNegativeButtonClick(DialogInterface dialog, int which) {

					}

					@Override
					public void onNeutralButtonClick(DialogInterface dialog, int which) {

					}
				}).onCreate().show();
	}

	/**
	 * A folder clicked in a list opens as a home screen with a back stack entry, so back returns
	 * to the list.
	 */
	@Override
	public void onFolderClick(int id) {
		startHomeFragment(id, true);
	}

	public void changeTheme(Theme theme) {

	}

	public void setFabClickListener(FabClickListener fabClickListener) {
		this.fabClickListener = fabClickListener;
	}

	/**
	 * Returns at once when the menu is already hidden or still hiding, so the slide offset is
	 * applied once per hide.
	 */
	public void hideFab() {

		if (fabMenu.getVisibility() != View.VISIBLE || fabHiding) {
			return;
		}

		fabMenu.clearAnimation();

		final Animation anim = AnimationUtils.loadAnimation(fabMenu.getContext(),
				R.anim.design_fab_out);
		anim.setDuration(200);
		anim.setInterpolator(new LinearOutSlowInInterpolator());
		// The menu becomes GONE only when the animation ends, so until then getVisibility still
		// reports VISIBLE.
		anim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				fabHiding = true;
			}

			@Override
			public void onAnimationEnd(Animation animation) {

				fabMenu.setVisibility(View.GONE);
				fabHiding = false;
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
		fabMenu.startAnimation(anim);
		// The view animation plays on every version, but the slide by the menu's height runs only
		// from API 14 on; for a height of 168 px the menu moves 168 px down.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			fabMenu.animate().setDuration(200)
					.translationYBy(fabMenu.getHeight())
					.setInterpolator(new FastOutSlowInInterpolator()).start();
		}

	}

	/**
	 * If called while a hide is still running, the menu still counts as visible, so this returns
	 * and the hide completes.
	 */
	public void showFab() {
		if (fabMenu.getVisibility() == View.VISIBLE) {

			return;
		}
		fabMenu.clearAnimation();
		// Made visible before the animation starts, since an animation on a GONE view would not be
		// drawn.
		fabMenu.setVisibility(View.VISIBLE);

		final Animation anim = AnimationUtils.loadAnimation(fabMenu.getContext(),
				R.anim.design_fab_in);
		anim.setDuration(200);
		anim.setInterpolator(new FastOutSlowInInterpolator());

		fabMenu.startAnimation(anim);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			// The negative height undoes the downward slide from hideFab, as long as the menu's
			// height has not changed in between.
			fabMenu.animate().setDuration(200)
					.translationYBy(-fabMenu.getHeight())
					.setInterpolator(new FastOutSlowInInterpolator()).start();
		}
	}
}
