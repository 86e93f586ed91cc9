/*
 * Runs one search from a search intent and lists the hits. The query text and a numeric search
 * type in the intent's APP_DATA bundle choose one of two paths. Database types build a SQL
 * statement that a SearchLoader runs, and the resulting cursor fills a SearchResultsAdapter. The
 * map type sorts a venue list passed in the bundle and shows it through a SearchAdapter.
 * onItemClick tells the two paths apart by whether the adapter field was set, and either opens the
 * chosen object or stores it in preferences and closes.
 */
package com.allevan.android.goevent.modules.search;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.SearchRecentSuggestions;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.allevan.android.goevent.goframework.GOFragmentActivity;
import com.allevan.android.goevent.goframework.IntentRouter;
import com.allevan.android.goevent.goframework.manager.DistanceManager;
import com.allevan.android.goevent.goframework.manager.GOAnalyticsManager;
import com.allevan.android.goevent.goframework.manager.StringResources;
import com.allevan.android.goevent.goframework.manager.StyleResources;
import com.allevan.android.goevent.goframework.search.GOSearchRecentSuggestionsProvider;
import com.allevan.android.goevent.goframework.widget.EmptyView;
import com.allevan.railbird.R;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Locale;

import net.pelvevik.androidcolocator.adapters.SearchResultsAdapter;
import net.pelvevik.androidcolocator.map.MapVenue;
import net.pelvevik.androidcolocator.map.SearchFilter;
import net.pelvevik.androidcolocator.sql.TagFormatter;
import net.pelvevik.androidcolocator.storage.SearchCursor;
import net.pelvevik.androidcolocator.storage.SearchLoader;

/**
 * Implements an Activity to display the results of a search.
 *
 */
public class SearchActivity extends GOFragmentActivity implements AdapterView.OnItemClickListener {
	
	/**
	 * Set only in onLoadFinished, so it stays null on the map path; onItemClick relies on that to
	 * pick its branch.
	 */
	private SearchResultsAdapter adapter;
	/**
	 * Holds the sorted venues on the map path; onItemClick indexes it by list position.
	 */
	private ArrayList<MapVenue> results;
	private int searchType;

	/**
	 * Triggered on creation.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();

		// Any other intent action leaves the activity with no content view and no search.
		if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
			results = new ArrayList<MapVenue>();

			String searchSQL = null;

			setContentView(R.layout.search);

			// The layout may lack a toolbar, so one is set up only when the view exists.
			if (findViewById(R.id.toolbar) != null) {
				setupToolbar();
			}
			final ListView list = findViewById(android.R.id.list);
			
			StyleResources.getInstance(this).styleList(list);
			
			EmptyView empty = findViewById(android.R.id.empty);
			boolean tagFilterEnabled = false;

			String query = intent.getStringExtra(SearchManager.QUERY);
			setTitle(query);

			// Quotes are doubled so the query stays inside the SQL string literals
			String sqlQuery = query != null ? query.replace("'", "''") : null;

			final SearchRecentSuggestions suggestions = new SearchRecentSuggestions(this, GOSearchRecentSuggestionsProvider.AUTHORITY, GOSearchRecentSuggestionsProvider.MODE);
			// Stores the raw query, not the quote-doubled copy, for the recent-suggestions
			// provider.
			suggestions.saveRecentQuery(query, null);

			// The database is opened here, before any loader is started further down.
			net.pelvevik.androidcolocator.storage.DatabaseHolder.getInstance(this).openDatabase();

			Bundle searchBundle = getIntent().getBundleExtra(SearchManager.APP_DATA);
			// Without an APP_DATA bundle no search runs and the list shows only its empty view.
			if (searchBundle != null) {
				this.searchType = searchBundle.getInt("com.allevan.android.goevent.extra.SEARCH_TYPE");

				switch (this.searchType) {

					case 1281:

						// In the format string %% gives a literal percent sign and %1$s repeats
						// the one argument, so the query "jazz" becomes LIKE '%jazz%' on all three
						// columns. The ##TAG_FILTER## marker stays in the SQL text for the loader.
						searchSQL = String.format(Locale.US, "SELECT Events._id      AS Id, " +
								"Events.title     AS Title, " +
								"Events.subtitle AS Subtitle, " +
								"Events.description AS Description, " +
								"Events.photo_suffix AS PhotoSuffix, " +
								"0 AS ObjectType " +
								"FROM Events " +
								"WHERE (Events.title LIKE '%%%1$s%%' OR Events.subtitle LIKE '%%%1$s%%' OR Events.description LIKE '%%%1$s%%') ##TAG_FILTER##" +
								" ORDER BY Title COLLATE LOCALIZED, Subtitle COLLATE LOCALIZED ASC", sqlQuery);
						// The single-table searches turn the tag filter on; the combined search
						// below turns it off.
						tagFilterEnabled = true;
						GOAnalyticsManager.Companion.from(this).track(net.pelvevik.androidcolocator.analytics.MetricEvent.EventEvents.INSTANCE.eventSearch(query));
						GOAnalyticsManager.Companion.from(this).track(net.pelvevik.androidcolocator.analytics.MetricEvent.SearchEvents.INSTANCE.searchScreen(net.pelvevik.androidcolocator.analytics.MetricEvent.SearchEvents.SearchType.EVENT.getType()));

						break;

					case 1283:

						searchSQL = String.format(Locale.US, "SELECT Artists._id      AS Id, " +
								"Artists.title     AS Title, " +
								"Artists.subtitle AS Subtitle, " +
								"Artists.description AS Description, " +
								"Artists.photo_suffix AS PhotoSuffix, " +
								"2 AS ObjectType " +
								"FROM Artists " +
								"WHERE (Artists.title LIKE '%%%1$s%%' OR Artists.subtitle LIKE '%%%1$s%%' OR Artists.description LIKE '%%%1$s%%') ##TAG_FILTER##" +
								" ORDER BY Title COLLATE LOCALIZED, Subtitle COLLATE LOCALIZED ASC", sqlQuery);
						tagFilterEnabled = true;
						GOAnalyticsManager.Companion.from(this).track(net.pelvevik.androidcolocator.analytics.MetricEvent.ArtistEvents.INSTANCE.artistSearch(query));
						GOAnalyticsManager.Companion.from(this).track(net.pelvevik.androidcolocator.analytics.MetricEvent.SearchEvents.INSTANCE.searchScreen(net.pelvevik.androidcolocator.analytics.MetricEvent.SearchEvents.SearchType.ARTIST.getType()));

						break;

					case 1285:

						searchSQL = String.format(Locale.US, "SELECT Venues._id      AS Id, " +
								"Venues.title     AS Title, " +
								"Venues.subtitle AS Subtitle, " +
								"Venues.description AS Description, " +
								"Venues.photo_suffix AS PhotoSuffix, " +
								"4 AS ObjectType " +
								"FROM Venues " +
								"WHERE (Venues.title LIKE '%%%1$s%%' OR Venues.subtitle LIKE '%%%1$s%%' OR Venues.description LIKE '%%%1$s%%') ##TAG_FILTER##" +
								"  ORDER BY Title COLLATE LOCALIZED, Subtitle COLLATE LOCALIZED ASC", sqlQuery);
						tagFilterEnabled = true;
						GOAnalyticsManager.Companion.from(this).track(net.pelvevik.androidcolocator.analytics.MetricEvent.VenueEvents.INSTANCE.venueSearch(query));
						GOAnalyticsManager.Companion.from(this).track(net.pelvevik.androidcolocator.analytics.MetricEvent.SearchEvents.INSTANCE.searchScreen(net.pelvevik.androidcolocator.analytics.MetricEvent.SearchEvents.SearchType.VENUE.getType()));

						break;

				case 1282:

					// Artists and Events are merged with UNION ALL under one set of column
					// aliases. The ObjectType column, 2 for artists and 0 for events, lets
					// onItemClick route each row. ShowsExtended is then left-joined on object_id =
					// Id.
					searchSQL = String.format(Locale.US, "SELECT Id, " +
							"Title, " +
							"Subtitle, " +
							"Description, " +
							"PhotoSuffix, " +
							"ObjectType " +
							"FROM ( SELECT Artists._id      AS Id, " +
							"Artists.title     AS Title, " +
							"Artists.subtitle AS Subtitle, " +
							"Artists.description AS Description, " +
							"Artists.photo_suffix AS PhotoSuffix, " +
							"2 AS ObjectType " +
							"FROM Artists " +
							"WHERE Artists.title LIKE '%%%1$s%%' " +
							"OR Artists.subtitle LIKE '%%%1$s%%' " +
							"OR Artists.description LIKE '%%%1$s%%' " +
							"UNION ALL " +
							"SELECT Events._id      AS Id, " +
							"Events.title     AS Title, " +
							"Events.subtitle AS Subtitle, " +
							"Events.description AS Description, " +
							"Events.photo_suffix AS PhotoSuffix, " +
							"0 AS ObjectType " +
							"FROM Events " +
							"WHERE Events.title LIKE '%%%1$s%%' " +
							"OR Events.subtitle LIKE '%%%1$s%%' " +
							"OR Events.description LIKE '%%%1$s%%' ) " +
							"LEFT JOIN ShowsExtended ON ShowsExtended.object_id = Id " +
							"##TAG_FILTER##" +
							" ORDER BY Title COLLATE LOCALIZED, Subtitle COLLATE LOCALIZED ASC", sqlQuery);
					tagFilterEnabled = false;
					GOAnalyticsManager.Companion.from(this).track(net.pelvevik.androidcolocator.analytics.MetricEvent.SearchEvents.INSTANCE.searchScreen(net.pelvevik.androidcolocator.analytics.MetricEvent.SearchEvents.SearchType.SHOW.getType()));

					break;
						case 1284:
							// -1 marks a missing map id; such a search shows nothing and tracks
							// nothing.
							int mapId = searchBundle.getInt("com.allevan.android.goevent.extra.MAP_ID", -1);

							if (mapId != -1) {
								final Context context = getApplicationContext();
								// The venue list arrives serialized in the bundle and is cast
								// without a check.
								ArrayList<MapVenue> allResults = (ArrayList<MapVenue>) (searchBundle.getSerializable("com.allevan.android.goevent.extra.MAP_VENUES"));

								SearchFilter<MapVenue> searchFilter = new SearchFilter<MapVenue>(allResults, query, new Comparator<MapVenue>() {

									@Override
									public int compare(MapVenue item1, MapVenue item2) {
										// The distance manager is fetched again on every
										// comparison.
										DistanceManager distanceManager = DistanceManager.getInstance(context);

										// Each distance is capped at 31 before subtracting.
										// Distances 5 and 40 give 5 - 31 = -26, so item1 sorts
										// first. Distances 40 and 100 both cap to 31 and tie. The
										// int cast drops any fractional part of the difference.
										int result = (int) ((Math.min(distanceManager.computeDistance(item1.getLocation(), SearchActivity.this), 31) - Math.min(distanceManager.computeDistance(item2.getLocation(), SearchActivity.this), 31)));

										// This applies only on a distance tie where either item
										// has getObjectType() == 0 and their getSortOrder() values differ. The getSortOrder()
										// difference then decides the order.
										if ((item1.getObjectType() == 0 || item2.getObjectType() == 0) && item1.getSortOrder() != item2.getSortOrder() && result == 0) {
											result = result + (item1.getSortOrder() - item2.getSortOrder());
										}

										// The last tie-breaker is getTitle(), compared ignoring case.
										if (result == 0) {
											result = result + item1.getTitle().compareToIgnoreCase(item2.getTitle());
										}

										return result;
									}
								});

								// The field gets the sorted list here, so onItemClick positions
								// match what the adapter shows.
								results = searchFilter.getResults();
								// This local adapter shadows the field, which therefore stays null
								// on the map path.
								SearchAdapter adapter = new SearchAdapter(context, results, this);

								if (list != null) {
									list.setAdapter(adapter);
								}

								GOAnalyticsManager.Companion.from(this).track(net.pelvevik.androidcolocator.analytics.MetricEvent.MapEvents.INSTANCE.mapSearchScreen(String.valueOf(mapId)));
								GOAnalyticsManager.Companion.from(this).track(net.pelvevik.androidcolocator.analytics.MetricEvent.MapEvents.INSTANCE.mapSearch(query));
								GOAnalyticsManager.Companion.from(this).track(net.pelvevik.androidcolocator.analytics.MetricEvent.SearchEvents.INSTANCE.searchScreen(net.pelvevik.androidcolocator.analytics.MetricEvent.SearchEvents.SearchType.MAP.getType()));
							}

							break;
				}

				// searchSQL stays null for the map type and for any unmatched type, so no loader
				// starts.
				if (searchSQL != null) {

					final TagFormatter tagFormatter = (TagFormatter) searchBundle.getSerializable("com.allevan.android.goevent.extra.TAG_FORMATTER");
					// Final copies are needed because the anonymous callbacks below capture them.
					final String sqlStatement = searchSQL;
					final boolean tagFilterEnabledFinal = tagFilterEnabled;
					// initLoader with id 1 reuses an existing loader of that id if there is one;
					// otherwise it calls onCreateLoader.
					androidx.loader.app.LoaderManager.getInstance(this).initLoader(1, null, new androidx.loader.app.LoaderManager.LoaderCallbacks<Cursor>() {

								@Override
								public androidx.loader.content.Loader<Cursor> onCreateLoader(int id, Bundle args) {
									return new SearchLoader(SearchActivity.this,
										sqlStatement, tagFormatter, tagFilterEnabledFinal, null, null);
								}

								@Override
								public void onLoadFinished(androidx.loader.content.Loader<Cursor> loader, Cursor data) {
									// The cursor is wrapped together with the query before it
									// reaches the adapter.
									SearchCursor searchCursor = new SearchCursor(data, query);
									// Assigning the field here switches onItemClick to its cursor
									// branch; "Id" names the id column.
									adapter = new SearchResultsAdapter(SearchActivity.this, searchCursor, "Id");
									list.setAdapter(adapter);
								}

								@Override
								public void onLoaderReset(androidx.loader.content.Loader<Cursor> loader) {
									// Cancels any load still running when the loader is reset.
									loader.cancelLoad();
								}
							});
				}

			}

			// The empty-view title comes from StringResources by a numeric key; both the title and
			// the listener are set on either path.
			empty.setTitle(StringResources.getInstance(this)
					.getString(50704));
			list.setEmptyView(empty);
			list.setOnItemClickListener(this);
		}
	}
	
	/**
	 * Triggered when a search item is clicked.
	 */
	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {

		if (this.adapter != null) {
			Cursor c = this.adapter.getCursor();
			// List positions map one-to-one to cursor rows, because the adapter is built directly
			// on the cursor.
			c.moveToPosition(position);

			// Id and ObjectType come from the SQL aliases; IntentRouter turns the pair into an
			// intent.
			int cursorId = net.pelvevik.androidcolocator.sql.CursorReader.getInt(c, "Id");
			int cursorObjectType = net.pelvevik.androidcolocator.sql.CursorReader.getInt(c, "ObjectType");

			Intent i = IntentRouter.createIntent(this, cursorObjectType, cursorId);

			// A null intent means the type has no screen, and the click does nothing.
			if (i != null) {
				startActivity(i);
			}
		} else {
			// Map path: the picked venue's type and id are written under the map-search preference
			// keys.
			net.pelvevik.androidcolocator.storage.PreferenceStore mapPref = new net.pelvevik.androidcolocator.storage.PreferenceStore("goevent", getApplicationContext());
			SharedPreferences.Editor editor = mapPref.edit();

			editor.putInt(net.pelvevik.androidcolocator.util.PreferenceKeys.mapSearchResultTypeKey(), results.get(position).getObjectType());
			editor.putString(net.pelvevik.androidcolocator.util.PreferenceKeys.mapSearchResultIdKey(), results.get(position).getId());

			// commit() writes synchronously, so the values are stored before finish() closes the
			// screen.
			editor.commit();
			finish();
		}
	}

}
