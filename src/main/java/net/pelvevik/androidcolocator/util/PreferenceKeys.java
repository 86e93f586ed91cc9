/*
 * Supplies the string keys under which app settings and state are stored, plus a lookup between
 * integer content-type ids and their singular and plural names. Most getters in the first group
 * build their key on each call by appending the current project suffix from MultiProjectManager,
 * so values are kept apart per project. The rest return fixed strings, and some of those carry no
 * project marker at all. The name tables are filled once in the static initializer and are only
 * read afterwards.
 */
package net.pelvevik.androidcolocator.util;

import android.util.SparseArray;

public class PreferenceKeys {

    /**
     * Maps integer ids to singular names; ids 4 and 6 both map to "venue", and id 5 has no entry.
     */
    private static SparseArray<String> singularNames = new SparseArray<>();
    /**
     * Plural counterparts of singularNames under the same ids; id 8's plural is not formed from
     * its singular name.
     */
    private static SparseArray<String> pluralNames;

    static  {
        // Insertion order doesn't matter, because SparseArray keeps keys sorted, so id 0 ends up
        // first although it is put fourth.
        singularNames.put(1, "show");
        singularNames.put(2, "artist");
        singularNames.put(3, "performance");
        singularNames.put(0, "event");
        singularNames.put(4, "venue");
        singularNames.put(6, "venue");
        singularNames.put(7, "html");
        singularNames.put(8, "allevanAd");

        // Created here, unlike singularNames, so it must stay before the puts below. Both tables
        // must list the same ids for pluralName and singularName to agree.
        pluralNames = new SparseArray<>();
        pluralNames.put(1, "shows");
        pluralNames.put(2, "artists");
        pluralNames.put(3, "performances");
        pluralNames.put(4, "venues");
        pluralNames.put(6, "venues");
        pluralNames.put(0, "events");
        pluralNames.put(7, "htmls");
        pluralNames.put(8, "ads");
    }

    /**
     * The suffix is read on each call, so the key changes if the active project changes, and
     * values stored under the old suffix are not found under the new one.
     */
    public static String languageKey() {
        return "language_" + com.allevan.android.goevent.modules.multiproject.MultiProjectManager.getProjectSuffix();
    }

    public static String mapPersonalMarkersKey() {
        return "map_personal_markers_" + com.allevan.android.goevent.modules.multiproject.MultiProjectManager.getProjectSuffix();
    }

    public static String musicRecommenderHasBeenUsedKey() {
        return "music_recommender_has_been_used_" + com.allevan.android.goevent.modules.multiproject.MultiProjectManager.getProjectSuffix();
    }

    /**
     * Returns null for an id without an entry, such as 5.
     */
    public static String singularName(int key) {
        return singularNames.get(key);
    }

    public static String newBasicMetricsKey() {
        return "new_basic_metrics_" + com.allevan.android.goevent.modules.multiproject.MultiProjectManager.getProjectSuffix();
    }

    public static String newPushMetricsKey() {
        return "new_push_metrics_" + com.allevan.android.goevent.modules.multiproject.MultiProjectManager.getProjectSuffix();
    }

    public static String alertTimeBeforeKey() {
        return "alert_time_before_" + com.allevan.android.goevent.modules.multiproject.MultiProjectManager.getProjectSuffix();
    }

    /**
     * The ordering basket and history keys both use the suffix, so each project keeps its own
     * basket and history.
     */
    public static String orderingCurrentBasketKey() {
        return "ordering_current_basket_" + com.allevan.android.goevent.modules.multiproject.MultiProjectManager.getProjectSuffix();
    }

    public static String audioQuizBestScoreKey() {
        return "audio_quiz_best_score_" + com.allevan.android.goevent.modules.multiproject.MultiProjectManager.getProjectSuffix();
    }

    public static String orderingHistoryKey() {
        return "ordering_history_" + com.allevan.android.goevent.modules.multiproject.MultiProjectManager.getProjectSuffix();
    }

    /**
     * Like singularName, returns null for unmapped ids.
     */
    public static String pluralName(int key) {
        return pluralNames.get(key);
    }

    public static String pushTargetKey() {
        return "push_target_" + com.allevan.android.goevent.modules.multiproject.MultiProjectManager.getProjectSuffix();
    }

    public static String qrCodeGenericKey() {
        return "qr_code_generic_" + com.allevan.android.goevent.modules.multiproject.MultiProjectManager.getProjectSuffix();
    }

    public static String ratingKey() {
        return "rating_" + com.allevan.android.goevent.modules.multiproject.MultiProjectManager.getProjectSuffix();
    }

    public static String rootStateKey() {
        return "root_state_" + com.allevan.android.goevent.modules.multiproject.MultiProjectManager.getProjectSuffix();
    }

    public static String deezerVipLoungeFormCompletedKey() {
        return "deezerVipLoungeFormCompleted_" + com.allevan.android.goevent.modules.multiproject.MultiProjectManager.getProjectSuffix();
    }

    public static String favoritesKey() {
        return "favorites_" + com.allevan.android.goevent.modules.multiproject.MultiProjectManager.getProjectSuffix();
    }

    public static String friendsFavoritesPrefsKey() {
        return "friends_favorites_prefs_key_" + com.allevan.android.goevent.modules.multiproject.MultiProjectManager.getProjectSuffix();
    }

    /**
     * The journey keys form a group of five suffixed entries: events, enabled flag, running flag,
     * shows and removed shows.
     */
    public static String journeyEventsKey() {
        return "journey_events_" + com.allevan.android.goevent.modules.multiproject.MultiProjectManager.getProjectSuffix();
    }

    public static String journeyIsEnabledKey() {
        return "journey_is_enabled_" + com.allevan.android.goevent.modules.multiproject.MultiProjectManager.getProjectSuffix();
    }

    public static String journeyIsRunningKey() {
        return "journey_is_running_" + com.allevan.android.goevent.modules.multiproject.MultiProjectManager.getProjectSuffix();
    }

    public static String journeyShowsKey() {
        return "journey_shows_" + com.allevan.android.goevent.modules.multiproject.MultiProjectManager.getProjectSuffix();
    }

    public static String journeyShowsRemovedKey() {
        return "journey_shows_removed_" + com.allevan.android.goevent.modules.multiproject.MultiProjectManager.getProjectSuffix();
    }

    /**
     * Reverse lookup by a linear scan over the sorted ids, returning the first match, so "venue"
     * gives 4, never 6. An unknown or null name also returns 0, the id of "event", so callers
     * can't tell the two apart from the result.
     */
    public static int singularNameToId(String singular) {
        for (int i = 0, size = singularNames.size(); i < size; i++) {
            if (singularNames.valueAt(i).equals(singular)) {
                return singularNames.keyAt(i);
            }
        }
        return 0;
    }

    /**
     * From here on, keys are constants that ignore the current project. Most carry a fixed project
     * marker in the literal, while some, like location_never_ask_again, have none and are the same
     * for any project.
     */
    public static String weezeventAccessTokenKey() {
        return "weezeventAccessToken_railbird-2021";
    }

    public static String locationPermissionIsSetKey() {
        return "location_permission_is_set_railbird-2021";
    }

    public static String weezeventSessionIdKey() {
        return "weezeventSessionId_railbird-2021";
    }

    public static String locationNeverAskAgainKey() {
        return "location_never_ask_again";
    }

    public static String locationPermissionKey() {
        return "location_permission_railbird-2021";
    }

    public static String mapSearchResultIdKey() {
        return "map_search_result_id_railbird-2021";
    }

    public static String mapSearchResultTypeKey() {
        return "map_search_result_type_railbird-2021";
    }

    public static String gcmKey() {
        return "gcm_railbird-2021";
    }

    public static String registeringBackoffKey() {
        return "registering_backoff";
    }

    public static String registrationIdKey() {
        return "registration_id";
    }

    /**
     * The registration and state keys here have no project marker. stateKey differs from
     * railbirdStateKey, which adds the marker, so the two address separate entries.
     */
    public static String stateKey() {
        return "state";
    }

    public static String unregisteringBackoffKey() {
        return "unregistering_backoff";
    }

    public static String metricsKey() {
        return "metrics_railbird-2021";
    }

    /**
     * multiProjectEditorialKey and multiProjectLeftMenuKey carry no project marker, unlike
     * multiProjectKey.
     */
    public static String multiProjectEditorialKey() {
        return "multiProject_editorial";
    }

    public static String multiProjectKey() {
        return "multiProject_railbird-2021";
    }

    public static String multiProjectLeftMenuKey() {
        return "multiProject_multiproject_left_menu";
    }

    /**
     * Unlike multiProjectKey, this literal separates the marker with a slash, so the two keys
     * never collide.
     */
    public static String multiProjectRailbirdKey() {
        return "multiProject_railbird/2021";
    }

    public static String notificationIsSetKey() {
        return "notification_is_set_railbird-2021";
    }

    public static String notificationKey() {
        return "notification_railbird-2021";
    }

    public static String notificationPermissionKey() {
        return "notification_permission_railbird-2021";
    }

    public static String notificationSoundKey() {
        return "notification_sound_railbird-2021";
    }

    public static String notificationVibrationKey() {
        return "notification_vibration_railbird-2021";
    }

    public static String advertisingIdKey() {
        return "advertising_id_railbird-2021";
    }

    public static String onboardingIsFinishedKey() {
        return "onboarding_is_finished_railbird-2021";
    }

    /**
     * opt_ins_notifications has no project marker, unlike the notification keys around it.
     */
    public static String optInsNotificationsKey() {
        return "opt_ins_notifications";
    }

    public static String applicationVersionKey() {
        return "application_version_railbird-2021";
    }

    public static String bgLocationPerformedKey() {
        return "bg_location_performed_railbird-2021";
    }

    public static String orderingLandingShownKey() {
        return "ordering_landing_shown_railbird-2021";
    }

    public static String lastAlertDateKey() {
        return "last_alert_date_railbird-2021";
    }

    public static String bluetoothActivatedKey() {
        return "bluetooth_activated_railbird-2021";
    }

    public static String privacyAcceptedKey() {
        return "privacy_accepted_railbird-2021";
    }

    public static String bluetoothIsSetKey() {
        return "bluetooth_is_set_railbird-2021";
    }

    public static String photoPermissionIsSetKey() {
        return "photo_permission_is_set_railbird-2021";
    }

    public static String photoPermissionKey() {
        return "photo_permission_railbird-2021";
    }

    public static String colocatorDisableKey() {
        return "colocatorDisable_railbird-2021";
    }

    public static String consentKey() {
        return "consent_railbird-2021";
    }

    public static String shareFavoritesKey() {
        return "share_favorites_railbird-2021";
    }

    public static String deezerKey() {
        return "deezer_railbird-2021";
    }

    /**
     * showclix_account_info is unmarked, while showclixKey carries the marker.
     */
    public static String showclixAccountInfoKey() {
        return "showclix_account_info";
    }

    public static String deezerPopupShownKey() {
        return "deezer_popup_shown_railbird-2021";
    }

    public static String showclixKey() {
        return "showclix_railbird-2021";
    }

    public static String soundKey() {
        return "sound_railbird-2021";
    }

    public static String facebookKey() {
        return "facebook_railbird-2021";
    }

    /**
     * Spotify keeps a user access token, a refresh token, a separate client token and an
     * expiration for each token kind, all under constant keys.
     */
    public static String spotifyAccessTokenKey() {
        return "spotifyAccessToken_railbird-2021";
    }

    public static String spotifyClientAccessTokenKey() {
        return "spotifyClientAccessToken_railbird-2021";
    }

    public static String spotifyClientTokenExpirationKey() {
        return "spotifyClientTokenExpiration_railbird-2021";
    }

    public static String favoriteReminderAnimationPerformedKey() {
        return "favorite_reminder_animation_performed_railbird-2021";
    }

    public static String spotifyIsPremiumKey() {
        return "spotifyIsPremium_railbird-2021";
    }

    public static String gcUserKey() {
        return "gc_user_railbird-2021";
    }

    public static String spotifyRefreshTokenKey() {
        return "spotifyRefreshToken_railbird-2021";
    }

    /**
     * gcUserIdKey has no project marker, while gcUserKey does.
     */
    public static String gcUserIdKey() {
        return "gc_user_id";
    }

    public static String spotifyTokenExpirationKey() {
        return "spotifyTokenExpiration_railbird-2021";
    }

    public static String railbirdStateKey() {
        return "state_railbird-2021";
    }

    public static String teaserDisplayedKey() {
        return "teaser_displayed_railbird-2021";
    }

    public static String termsOfUseKey() {
        return "termsofuse_railbird-2021";
    }

    public static String tokenBagKey() {
        return "token_bag_railbird-2021";
    }

    /**
     * Single-method contract for types that expose an integer key.
     */
    public interface Keyed {
        int key();
    }
}
