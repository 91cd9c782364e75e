/*
 * Upgrades the app's Realm schema through the changes numbered 12 to 21, starting from the stored
 * version. migrate first sends any version of 11 or below to 12. Each later step then runs only
 * when oldVersion equals its number and raises oldVersion afterwards, so one call chains through
 * every step from the starting point onward. Most steps check whether a class or field exists
 * before adding or removing it. The step at 18 also moves data: saved search rows are copied into
 * a new RealmSearchRequest class, numbered per channel, before the old search classes are dropped,
 * with Crashlytics logging each mapping.
 */
package com.dorriren.preggie.data.model.realm;

import android.text.TextUtils;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import io.realm.DynamicRealm;
import io.realm.DynamicRealmObject;
import io.realm.FieldAttribute;
import io.realm.RealmMigration;
import io.realm.RealmObjectSchema;
import io.realm.RealmResults;
import io.realm.RealmSchema;

import java.util.ArrayList;
import java.util.List;

public class PreggieRealmMigration implements RealmMigration {
	@Override
	public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {
		// Crashlytics is used only for the log calls in the step at 18, which trace how each old
		// search request was mapped.
		FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();

		RealmSchema schema = realm.getSchema();

		// Remove "disableComments" and "privateFollowers" from RealmCreatePostParams
		if (oldVersion <= 11) {
			if (schema.contains("RealmCreatePostParams")) {
				RealmObjectSchema params = schema.get("RealmCreatePostParams");

				if (params != null && params.hasField("disableComments")) {
					params.removeField("disableComments");
				}

				if (params != null && params.hasField("privateFollowers")) {
					params.removeField("privateFollowers");
				}
			}

			// Assigning 12 directly, instead of incrementing, lets any version from 0 to 11 fall
			// into the next check; for example 9 becomes 12, then 13, and so on through 21.
			oldVersion = 12;
		}

		// Add "userNote" to RealmUserShort
		if (oldVersion == 12) {
			if (schema.contains("RealmUserShort")) {
				RealmObjectSchema params = schema.get("RealmUserShort");

				if (params != null && !params.hasField("userNote")) {
					params.addField("userNote", String.class);
				}
			}

			oldVersion++;
		}

		// Remove RealmSearchPostSuggestion
		if (oldVersion == 13) {
			if (schema.contains("RealmSearchPostSuggestion")) {
				schema.remove("RealmSearchPostSuggestion");
			}

			oldVersion++;
		}

		// Add RealmAuthUser
		if (oldVersion == 14) {
			if (!schema.contains("RealmAuthUser")) {
				// The avatar link needs the RealmImage class, which this step does not create; it
				// is looked up from the existing schema.
				schema.create("RealmAuthUser")
						.addField("id", String.class, FieldAttribute.PRIMARY_KEY)
						.addField("login", String.class)
						.addField("email", String.class)
						.addField("lastLogin", long.class)
						.addRealmObjectField("avatar", schema.get("RealmImage"));
			}

			oldVersion++;
		}

		// Add RealmBookmarkCollection
		if (oldVersion == 15) {
			if (!schema.contains("RealmBookmarkCollection")) {
				schema.create("RealmBookmarkCollection")
						.addField("id", String.class, FieldAttribute.PRIMARY_KEY)
						.addField("title", String.class)
						.addField("isPublic", boolean.class);
			}

			oldVersion++;
		}

		// No schema changes
		if (oldVersion == 16) {
			oldVersion++;
		}

		// Add RealmPostCommentDraft, RealmFamilyMember and "familyMembers" in RealmUserShort
		if (oldVersion == 17) {
			if (!schema.contains("RealmPostCommentDraft")) {
				schema.create("RealmPostCommentDraft")
						.addField("postId", String.class, FieldAttribute.PRIMARY_KEY)
						.addField("text", String.class);
			}

			if (!schema.contains("RealmFamilyMember")) {
				schema.create("RealmFamilyMember")
						.addField("id", String.class, FieldAttribute.PRIMARY_KEY)
						.addField("type", int.class)
						.addField("name", String.class)
						.addField("birthday", Long.class)
						.addRealmObjectField("image", schema.get("RealmImage"));
			}

			if (schema.contains("RealmUserShort")) {
				RealmObjectSchema params = schema.get("RealmUserShort");

				if (params != null && !params.hasField("familyMembers")) {
					// The list links to RealmFamilyMember, which is created just above in this
					// same step when absent, so that creation must come first.
					params.addRealmListField("familyMembers", schema.get("RealmFamilyMember"));
				}
			}

			oldVersion++;
		}

		// Move saved search requests to RealmSearchRequest and recreate the search params
		if (oldVersion == 18) {
			// The new class must exist before the loops below create objects in it.
			schema.create("RealmSearchRequest")
					.addField("id", String.class, FieldAttribute.PRIMARY_KEY, FieldAttribute.REQUIRED)
					.addField("body", String.class, FieldAttribute.REQUIRED)
					.addField("channelId", String.class, FieldAttribute.REQUIRED)
					.addField("order", int.class);

			// Sorting by channelId puts each channel's requests next to each other, which the
			// order reset below relies on.
			RealmResults<DynamicRealmObject> oldRequestsResult = realm.where("RealmSearchPostUserRequest").findAll().sort("channelId");

			crashlytics.log("oldRequests size = " + oldRequestsResult.size());

			if (!oldRequestsResult.isEmpty()) {
				List<DynamicRealmObject> oldRequestPostList = new ArrayList<>();

				String oldChannelId = null;

				int order = 0;

				for (int i = 0; i < oldRequestsResult.size(); i++) {
					DynamicRealmObject oldRequest = oldRequestsResult.get(i);

					// Null rows and rows with an empty body are dropped and not carried into the
					// new class.
					if (oldRequest == null || TextUtils.isEmpty(oldRequest.getString("body"))) {
						continue;
					}

					String channelId = oldRequest.getString("channelId");

					// Requests without a channel or from the feed are saved after the channel ones
					if (TextUtils.isEmpty(channelId) || TextUtils.equals(channelId, "feed_id")) {
						crashlytics.log("oldChannelId = " + channelId);

						// Feed and channel-less requests are held back and written after this
						// loop, all under the channel id feed_id.
						oldRequestPostList.add(oldRequest);

						continue;
					}

					// Requests are sorted by channel, so the order restarts for each new channel
					if (!TextUtils.equals(oldChannelId, channelId)) {
						oldChannelId = oldRequest.getString("channelId");

						crashlytics.log("channelId = " + oldChannelId);

						order = 0;
					}

					crashlytics.log("newRequest: body = " + oldRequest.getString("body") + "; channelId = " + oldChannelId + "; order = " + order);

					// The primary key is body followed by channel id, so a request is unique per
					// text and channel; body "tea" in channel "c7" gets id "teac7".
					DynamicRealmObject newRequest = realm.createObject("RealmSearchRequest",
							oldRequest.getString("body") + oldChannelId);

					newRequest.setString("body", oldRequest.getString("body"));
					newRequest.setString("channelId", oldChannelId);
					newRequest.setInt("order", order);

					// Order counts up within one channel, so three requests in c7 get 0, 1 and 2
					// in the order they were read.
					order++;
				}

				// The held-back feed requests get their own numbering starting from 0.
				order = 0;

				for (DynamicRealmObject oldRequest : oldRequestPostList) {
					// Two held-back rows with the same body would produce the same feed id, so the
					// later one is skipped; "tea" with an empty channel and "tea" with feed_id
					// yield a single "teafeed_id".
					if (realm.where("RealmSearchRequest").equalTo("id", oldRequest.getString("body") + "feed_id").findFirst() != null) {
						continue;
					}

					crashlytics.log("newFeedRequest: body = " + oldRequest.getString("body") + "; channelId = feed_id; order = " + order);

					DynamicRealmObject newRequest = realm.createObject("RealmSearchRequest",
							oldRequest.getString("body") + "feed_id");

					newRequest.setString("body", oldRequest.getString("body"));
					newRequest.setString("channelId", "feed_id");
					newRequest.setInt("order", order);

					order++;
				}

				// The old rows are deleted before their class is removed below, and only when
				// there were any.
				realm.delete("RealmSearchPostUserRequest");
			}

			if (schema.contains("RealmSearchPostSettings")) {
				schema.remove("RealmSearchPostSettings");
			}

			if (schema.contains("RealmSearchUserSettings")) {
				schema.remove("RealmSearchUserSettings");
			}

			if (schema.contains("RealmSearchPostUserRequest")) {
				schema.remove("RealmSearchPostUserRequest");
			}

			// Both search parameter classes are created fresh, keyed by channelId, so settings
			// from the removed classes are not carried over.
			schema.create("RealmSearchParamsPost")
					.addField("channelId", String.class, FieldAttribute.PRIMARY_KEY, FieldAttribute.REQUIRED)
					.addField("periodFilter", String.class, FieldAttribute.REQUIRED)
					.addField("distance", int.class)
					.addField("lon", double.class)
					.addField("lat", double.class);

			schema.create("RealmSearchParamsUser")
					.addField("channelId", String.class, FieldAttribute.PRIMARY_KEY, FieldAttribute.REQUIRED)
					.addField("cityId", int.class)
					.addField("countryCode", String.class)
					.addField("cityName", String.class)
					.addField("countryName", String.class);

			oldVersion++;
		}

		// Add "everywhere" to RealmSearchParamsUser
		if (oldVersion == 19) {
			if (schema.contains("RealmSearchParamsUser")) {
				RealmObjectSchema params = schema.get("RealmSearchParamsUser");

				if (params != null && !params.hasField("everywhere")) {
					params.addField("everywhere", boolean.class);
				}
			}

			oldVersion++;
		}

		// Add "name" to RealmAuthUser
		if (oldVersion == 20) {
			if (schema.contains("RealmAuthUser")) {
				RealmObjectSchema params = schema.get("RealmAuthUser");

				if (params != null && !params.hasField("name")) {
					params.addField("name", String.class);
				}
			}

			oldVersion++;
		}

		// Add "regionId" and "regionName" to RealmSearchParamsUser and recreate RealmSearchParamsPost
		if (oldVersion == 21) {
			if (schema.contains("RealmSearchParamsUser")) {
				RealmObjectSchema params = schema.get("RealmSearchParamsUser");

				if (params != null) {
					if (!params.hasField("regionId")) {
						params.addField("regionId", int.class);
					}

					if (!params.hasField("regionName")) {
						params.addField("regionName", String.class);
					}
				}
			}

			// Removing and recreating RealmSearchParamsPost discards its rows and replaces the
			// distance and coordinate fields with city, region, country and sort fields.
			if (schema.contains("RealmSearchParamsPost")) {
				schema.remove("RealmSearchParamsPost");
			}

			schema.create("RealmSearchParamsPost")
					.addField("channelId", String.class, FieldAttribute.PRIMARY_KEY, FieldAttribute.REQUIRED)
					.addField("periodFilter", String.class, FieldAttribute.REQUIRED)
					.addField("cityId", int.class)
					.addField("cityName", String.class)
					.addField("regionId", int.class)
					.addField("regionName", String.class)
					.addField("countryCode", String.class)
					.addField("countryName", String.class)
					.addField("everywhere", boolean.class)
					.addField("sortBy", String.class)
					.addField("searchArea", String.class);
		}
	}

	/**
	 * All instances share one hash, which matches equals, under which any two instances of this
	 * class are equal.
	 */
	@Override
	public int hashCode() {
		return 37;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof PreggieRealmMigration;
	}
}
