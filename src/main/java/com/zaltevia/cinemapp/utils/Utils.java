/*
 * Groups static helpers the app shares: dates counted from today and formatted for keys, tabs and
 * chat, the signed-in user's id in the "PREFS" preferences, push-token upload, profile-image
 * loading, chat ids, country and distance lookup, and quiz paging. Most helpers reach the app
 * through CinemApp.getInstance() and several read its current user, so they need that instance and
 * a loaded user. The date formats, the lazily built Picasso and the quiz list with its page
 * counter are static and shared by every caller. Quiz paging needs setFullQuestions before
 * getRandomQuestions, which advances the counter that isNeedNewQuizGroup reads.
 */
package com.zaltevia.cinemapp.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.zaltevia.cinemapp.CinemApp;
import com.zaltevia.cinemapp.R;
import com.zaltevia.cinemapp.model.Question;
import com.zaltevia.cinemapp.model.User;
import com.zaltevia.cinemapp.model.api.GeoLoc;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class Utils {
    /**
     * yyyyMMdd yields eight digits, year first, with no separators, so values sort by day; all
     * formats take names from the device's default locale.
     */
    public static final SimpleDateFormat DATE_FORMAT_CHECK_IN_KEY = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
    private static final SimpleDateFormat DATE_FORMAT_IT_TAMB = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
    private static final SimpleDateFormat DATE_FORMAT_DAY_SHORT = new SimpleDateFormat("EEE", Locale.getDefault());
    private static final SimpleDateFormat DATE_FORMAT_DAY_FULL = new SimpleDateFormat("EEEE", Locale.getDefault());
    private static final SimpleDateFormat DATE_FORMAT_MONTH = new SimpleDateFormat("MMMM", Locale.getDefault());
    public static final SimpleDateFormat DATE_FORMAT_RELEASE_DATE = new SimpleDateFormat("dd MMMM yyyy", Locale.getDefault());
    /**
     * Count of quiz pages handed out; its value modulo 4 picks the next block of ten questions.
     */
    private static int paginationOfQuiz = 0;
    private static List<Question> fullQuestions;

    public static boolean isTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static int getOrientation(Context context) {
        return context.getResources().getConfiguration().orientation;
    }

    public static void toast(String message) {
        Toast.makeText(CinemApp.getInstance(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * A negative daysFromNow moves back; month and year roll over through Calendar.add.
     */
    public static String getFormattedDate(int daysFromNow) {
        Calendar c = Calendar.getInstance();
        c.setTime(new Date());
        c.add(Calendar.DATE, daysFromNow);
        return DATE_FORMAT_CHECK_IN_KEY.format(c.getTime());
    }

    public static String getFormattedDateIT(int daysFromNow) {
        Calendar c = Calendar.getInstance();
        c.setTime(new Date());
        c.add(Calendar.DATE, daysFromNow);
        return DATE_FORMAT_IT_TAMB.format(c.getTime());
    }

    public static String getFormattedScreeningDate(int daysFromNow) {
        print("\ntabDate: " + daysFromNow);
        Calendar c = Calendar.getInstance();
        c.setTime(new Date());
        c.add(Calendar.DATE, daysFromNow);
        print("\nformatted: " + DATE_FORMAT_RELEASE_DATE.format(c.getTime()));
        return DATE_FORMAT_RELEASE_DATE.format(c.getTime());
    }

    /**
     * Italian users' times use a dot, others a colon; split takes a regex, so the dot is escaped.
     * For "20.30" the result is today plus daysFromNow at 20:30, with seconds and milliseconds
     * left at their current values. A time without two numeric parts throws.
     */
    public static long getDateFromCheckInDate(int daysFromNow, String screeningTime) {
        final String[] checkInTime;
        if (!CinemApp.getInstance().getUser_2().getCountry().equals("IT")) {
            checkInTime = screeningTime.split(":");
        } else {
            checkInTime = screeningTime.split("\\.");
        }

        Calendar c = Calendar.getInstance();
        c.setTime(new Date());
        c.add(Calendar.DATE, daysFromNow);

        c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(checkInTime[0]));
        c.set(Calendar.MINUTE, Integer.parseInt(checkInTime[1]));
        return c.getTimeInMillis();
    }

    /**
     * Subtracts the given time's hours, minutes and seconds from the gap so whole days are counted
     * back to the start of that day. Given yesterday 20:00 and now 09:00: a gap of -13 h minus 20
     * h gives -33 h, which divides to -1 day and shows as "Yesterday". Given today 10:00 and now
     * 15:00: -5 h minus 10 h gives -15 h, 0 days, time only. The absolute value makes future times
     * count the same way.
     */
    public static String getChatFormattedTime(long dateInMillis) {
        Date givenDate = new Date();
        givenDate.setTime(dateInMillis);

        long diffInMillis = givenDate.getTime() - new Date().getTime();
        diffInMillis = diffInMillis - givenDate.getHours() * 60 * 60 * 1000;
        diffInMillis = diffInMillis - givenDate.getMinutes() * 60 * 1000;
        diffInMillis = diffInMillis - givenDate.getSeconds() * 1000;

        final long daysDiff = Math.abs(diffInMillis / 1000 / 60 / 60 / 24);

        String dateTime;
        print("Days ago: " + daysDiff);
        if (daysDiff == 1) {
            dateTime = String.format("Yesterday, %s",
                    new SimpleDateFormat("hh:mm aa", Locale.getDefault()).format(givenDate));
        } else if (daysDiff == 0) {
            dateTime = String.format("%s",
                    new SimpleDateFormat("hh:mm aa", Locale.getDefault()).format(givenDate));
        } else {
            dateTime = String.format("%s days ago, %s", daysDiff,
                    new SimpleDateFormat("hh:mm aa", Locale.getDefault()).format(givenDate));
        }

        return dateTime;
    }

    /**
     * 11, 12 and 13 take "th" before the last-digit rule, so 12 gives "12th" while 22 gives
     * "22nd".
     */
    private static String getDateSuffix(int day) {
        if (day >= 11 && day <= 13) {
            return day + "th";
        }
        switch (day % 10) {
            case 1:
                return day + "st";
            case 2:
                return day + "nd";
            case 3:
                return day + "rd";
            default:
                return day + "th";
        }
    }

    /**
     * Suffixes are added only when the cached language is "UK"; otherwise the bare number is used.
     * The day name is cut to three letters and upper-cased, so an English locale gives "MON 3rd".
     */
    public static String getTabFormattedDate(int daysFromNow) {
        final Calendar now = Calendar.getInstance();
        now.add(Calendar.DATE, daysFromNow);

        String day = DATE_FORMAT_DAY_SHORT.format(now.getTime());

        String dayOfMonth;
        if (PrefUtils.getCachedFormattedLanguage().equals("UK")) {
            dayOfMonth = getDateSuffix(now.get(Calendar.DAY_OF_MONTH));
        } else {
            dayOfMonth = String.valueOf(now.get(Calendar.DAY_OF_MONTH));
        }
        return day.substring(0, 3).toUpperCase() + " " + dayOfMonth;
    }

    public static String getSpinnerFormattedDate(int daysFromNow) {
        final Calendar now = Calendar.getInstance();
        now.add(Calendar.DATE, daysFromNow);

        return DATE_FORMAT_DAY_FULL.format(now.getTime());
    }

    /**
     * Adds the English suffix whatever the language, joining a three-letter day name, the suffixed
     * day and the full month name.
     */
    public static String getFullFormattedDate(int daysFromNow) {
        final Calendar now = Calendar.getInstance();
        now.add(Calendar.DATE, daysFromNow);

        String day = DATE_FORMAT_DAY_FULL.format(now.getTime());
        String month = DATE_FORMAT_MONTH.format(now.getTime());

        return day.substring(0, 3) + " " + getDateSuffix(now.get(Calendar.DAY_OF_MONTH)) + " " + month;
    }


    /**
     * Flag 0 is Base64.DEFAULT. Bad Base64 is caught and gives null; bytes that aren't an image
     * also give null from BitmapFactory.
     */
    public static Bitmap stringToBitMap(String encodedString) {
        try {
            final byte[] encodeByte = Base64.decode(encodedString, 0);
            return BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
        } catch (Exception e) {
            e.getMessage();
            return null;
        }
    }


    /**
     * Reads actionBarSize from the context's theme in pixels, or 0 if the theme lacks it; the
     * TypedArray must be recycled after reading.
     */
    public static int getToolbarHeight(Context context) {
        final TypedArray styledAttributes = context.getTheme().obtainStyledAttributes(
                new int[]{R.attr.actionBarSize});
        int toolbarHeight = (int) styledAttributes.getDimension(0, 0);
        styledAttributes.recycle();

        return toolbarHeight;
    }

    public static void saveUIdToSharedPrefs(String uId) {
        String prefName = "PREFS";
        SharedPreferences localSettings = CinemApp.getInstance().getSharedPreferences(prefName,
                Context.MODE_PRIVATE);

        SharedPreferences.Editor prefsEditor = localSettings.edit();
        prefsEditor.putString("USER_UNIQUE_ID", uId);
        prefsEditor.apply();
    }

    /**
     * Clears every key in "PREFS", then writes defaults back: an empty favourite cinema and the
     * "empty" id that getUserUniqueId and loggedIn treat as signed out. apply updates memory at
     * once and writes to disk later.
     */
    public static void logoutUser() {
        String prefName = "PREFS";
        SharedPreferences localSettings = CinemApp.getInstance().getSharedPreferences(prefName, Context.MODE_PRIVATE);

        SharedPreferences.Editor prefsEditor = localSettings.edit();
        prefsEditor.clear();
        prefsEditor.putString("USER_FAVOURITE_CINEMA_ID", "");
        prefsEditor.putString("USER_UNIQUE_ID", "empty");
        prefsEditor.apply();
    }

    public static String getUserUniqueId() {
        String prefName = "PREFS";
        SharedPreferences localSettings = CinemApp.getInstance().getSharedPreferences(prefName, Context.MODE_PRIVATE);

        return localSettings.getString("USER_UNIQUE_ID", "empty");
    }

    /**
     * Runs asynchronously; a failed lookup is dropped without retry. On success the token
     * overwrites users/<id>/notificationTokens, using the id saved at that moment, so one token is
     * kept per user.
     */
    public static void setTokenForMessaging() {
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(@androidx.annotation.NonNull Task<InstanceIdResult> task) {
                        if (!task.isSuccessful()) {
                            return;
                        }

                        String token = task.getResult().getToken();
                        saveToken(token);

                    }
                });
    }

    private static void saveToken(String token) {
        FirebaseDatabase.getInstance().getReference()
                .child("users")
                .child(Utils.getUserUniqueId())
                .child("notificationTokens")
                .setValue(token);
    }

    /**
     * Both an empty id and the "empty" default count as signed out.
     */
    public static boolean loggedIn() {
        return Utils.getUserUniqueId().length() > 0 && !Utils.getUserUniqueId().equals("empty");
    }

    public void getGetPostcodeFromGps() {
    }

    /**
     * Built on first use by loadBitmapUsingPicasso and reused, so all profile images share one
     * downloader and disk cache.
     */
    private static Picasso profileImagePicasso;

    public static void loadBitmapUsingPicasso(final String UserUniqueId, ImageView imageToSet) {
        // Only users with the "password" provider get this. A single Picasso instance is built on
        // first use, with the Base64-decoding downloader, because this endpoint returns encoded
        // text rather than raw image bytes.
        if (imageToSet != null && CinemApp.getInstance().getUser_2().getProvider().equals("password")) {
            if (profileImagePicasso == null) {
                profileImagePicasso = (new Picasso.Builder(CinemApp.getInstance()))
                        .loggingEnabled(true)
                        .downloader(new UserProfileImageFirebaseDownloader(CinemApp.getInstance()))
                        .build();
            }
            // fit waits until the view is measured before decoding; noFade shows the image at
            // once.
            profileImagePicasso
                    .load(String.format("https://profile-images.example//userProfileImage/%s/profileImage.json", UserUniqueId))
                    .placeholder(CinemApp.getInstance().getResources().getDrawable(R.drawable.ic_account_circle_white_48dp))
                    .fit()
                    .noFade()
                    .into(imageToSet);
        }
    }

    /**
     * Puts the lexicographically smaller id first, so both users get the same id: "abc" and "abd"
     * give "abc|abd" from either side. Equal ids keep "SAME USER".
     */
    public static String getChatID(String otherUserUniqueId) {
        String chatId = "SAME USER";

        String myUniqueId = Utils.getUserUniqueId();

        int firstStringCompared = otherUserUniqueId.compareTo(myUniqueId);

        if (firstStringCompared < 0) {
            chatId = otherUserUniqueId + "|" + myUniqueId;
        } else if (firstStringCompared > 0) {
            chatId = myUniqueId + "|" + otherUserUniqueId;
        }

        return chatId;
    }

    private void getJsonPImage(final String UserUniqueId) {
    }

    /**
     * Asks only for the first address. An IOException or no result gives "no country"; the
     * returned code can still be null if the address has none.
     */
    public static String getCountryCode(double latitude, double longitude) {

        Geocoder gc = new Geocoder(CinemApp.getInstance(), CinemApp.getInstance().getResources().getConfiguration().locale);
        List<Address> addresses = null;
        try {
            addresses = gc.getFromLocation(latitude, longitude, 1);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (addresses != null && addresses.size() > 0) {
            return addresses.get(0).getCountryCode();

        }
        return "no country";
    }

    /**
     * The geocoder's country code wins, with "IT" saved as "ITA". Without one, the SIM country is
     * used, but only "UK" or "GB" (saved as "UK") and "IT" or "ITA" (saved as "ITA") are saved.
     * Any other SIM country leaves the saved value as it was. An IOException falls through to the
     * SIM path.
     */
    public static void getCountryCode(double myPosLatitude, double myPosLongitude, Activity currentActivity) {
        Geocoder geocoder = new Geocoder(CinemApp.getInstance(), CinemApp.getInstance().getResources().getConfiguration().locale);
        List<Address> addresses = null;
        try {
            addresses = geocoder.getFromLocation(myPosLatitude, myPosLongitude, 1);
        } catch (IOException e) {
            e.printStackTrace();
        }
        getCountryZipCode(currentActivity);

        if (addresses != null && addresses.size() > 0 && addresses.get(0) != null && addresses.get(0).getCountryCode() != null) {
            Address obj = addresses.get(0);
            String countryCode = obj.getCountryCode();
            // The geocoder path rewrites only "IT"; any other code, such as "GB", is saved
            // unchanged, unlike the SIM path below, which saves it as "UK".
            PrefUtils.saveLastLocationCountry(countryCode.equals("IT") ? "ITA" : countryCode);
        } else {
            print("Address not available");
            if (getCountryZipCode(currentActivity).equals("UK") || getCountryZipCode(currentActivity).equals("GB")) {
                PrefUtils.saveLastLocationCountry("UK");
            } else if (getCountryZipCode(currentActivity).equals("IT") || getCountryZipCode(currentActivity).equals("ITA")) {
                PrefUtils.saveLastLocationCountry("ITA");
            }
        }
    }

    /**
     * lat and lon are strings parsed as doubles, so a non-numeric value throws
     * NumberFormatException; distanceTo returns metres.
     */
    public static String getActualDistanceFromUser(GeoLoc cinemaGeoLoc, double currentLatitude, double currentLongitude) {
        Location loc1 = new Location("cinema");
        loc1.setLatitude(Double.valueOf(cinemaGeoLoc.getLat()));
        loc1.setLongitude(Double.valueOf(cinemaGeoLoc.getLon()));

        Location loc2 = new Location("user");
        loc2.setLatitude(currentLatitude);
        loc2.setLongitude(currentLongitude);

        return getMilesFromMeters(loc1.distanceTo(loc2));
    }

    /**
     * Unit choice depends on the user's country and app language. For 5000 m, miles are 3.106…
     * rounded to 3.11. Italian users get "3.11 ml" in English or "5.00 km" otherwise; others get
     * the miles string with 3.11 in English, or otherwise with 3.11 × 1.60934 = 5.005…, shown as
     * 5.01. That km figure starts from rounded miles, so it can differ slightly from metres /
     * 1000, and the decimal separator follows the default locale.
     */
    private static String getMilesFromMeters(float meters) {
        double miles = 0.000621371192 * meters;
        miles = Math.round(miles * 100.0) / 100.0;

        final User user = CinemApp.getInstance().getUser_2();
        String metricUnit = "";
        String metersFormattedTxt = "";
        if (user.getCountry().equals("IT")) {
            if (PrefUtils.getAppLanguage().equals("en")) {
                miles = meters / 1609.34;
                metricUnit = "ml";
                metersFormattedTxt = String.format(Locale.getDefault(), "%.2f", miles);
            } else {
                metricUnit = "km";
                metersFormattedTxt = String.format(Locale.getDefault(), "%.2f", meters / 1000);
            }

            return metersFormattedTxt + " " + metricUnit;
        } else {
            if (PrefUtils.getAppLanguage().equals("en")) {
                return String.format(CinemApp.getInstance().getResources().getString(R.string.miles), String.valueOf(miles));
            } else {
                double kmConverted = miles * 1.60934;
                return String.format(CinemApp.getInstance().getResources().getString(R.string.miles),
                        String.format(Locale.getDefault(), "%.2f", kmConverted));
            }
        }
    }

    /**
     * The SIM's ISO country code, upper-cased; requireNonNull throws if the device has no
     * telephony service.
     */
    private static String getCountryZipCode(Activity currentActivity) {
        TelephonyManager manager = (TelephonyManager) currentActivity.getSystemService(Context.TELEPHONY_SERVICE);
        String countryID = Objects.requireNonNull(manager).getSimCountryIso().toUpperCase();
        print("countryID: " + countryID);
        return countryID;
    }

    /**
     * Body is empty, so every debug print in this class produces no output.
     */
    public static void print(String text) {
    }

    /**
     * An 800 x 600 bitmap gives 600.
     */
    public static int getSquareCropDimensionForBitmap(Bitmap bitmap) {
        //use the smallest dimension of the image to crop to
        return Math.min(bitmap.getWidth(), bitmap.getHeight());
    }

    /**
     * 16 dp at density 2.0 gives 32 px; fractions are truncated by the int cast.
     */
    public static int getPixelsFromDp(int sizeInDp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, sizeInDp, CinemApp.getInstance().getResources().getDisplayMetrics());
    }

    public static void hideKeyboard(Activity ctx) {
        InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Activity.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = ctx.getCurrentFocus();
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = new View(ctx);
        }
        Objects.requireNonNull(imm).hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * A null user counts as guest; otherwise only the exact display name "guest" does.
     */
    public static boolean isGuestUser(User user) {
        return user == null || (user.getDisplay_name() != null && user.getDisplay_name().equals("guest"));
    }


    public static boolean isFullVersion(Context context) {
        return context.getResources().getBoolean(R.bool.paid_version);
    }

    /**
     * Tries the store app's market: scheme first and falls back to the web page in a browser when
     * no activity handles it.
     */
    public static void goToAppStore(Context context) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.zaltevia.cinemapp.full")));
        } catch (ActivityNotFoundException anfe) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.zaltevia.cinemapp.full")));
        }
    }

    /**
     * Returns ten questions from one of four fixed blocks: a counter of 5 picks block 1, elements
     * 10 to 19, then moves the counter to 6. Needs at least 40 questions set through
     * setFullQuestions. The result is a subList view backed by fullQuestions, so a later shuffle
     * of that list changes it.
     */
    public static List<Question> getRandomQuestions() {
        final List<Question> resultQuestions = fullQuestions.subList(10 * (paginationOfQuiz % 4), 10 * (paginationOfQuiz % 4 + 1));
        paginationOfQuiz = paginationOfQuiz + 1;
        return resultQuestions;
    }

    /**
     * True at counter 0 and after every fourth page, when all four blocks have been served.
     */
    public static boolean isNeedNewQuizGroup() {
        return paginationOfQuiz % 4 == 0;
    }

    public static List<Question> getFullQuestions() {
        return fullQuestions;
    }

    /**
     * Shuffles the caller's list in place and keeps it by reference; the page counter isn't reset.
     */
    public static void setFullQuestions(List<Question> fullQuestions) {
        Utils.fullQuestions = fullQuestions;
        if (fullQuestions != null) {
            Collections.shuffle(fullQuestions);
        }
    }

    public static int getPaginationOfQuiz() {
        return paginationOfQuiz;
    }

    /**
     * A negative counter gives a negative remainder and so negative subList bounds in
     * getRandomQuestions.
     */
    public static void setPaginationOfQuiz(int paginationOfQuiz) {
        Utils.paginationOfQuiz = paginationOfQuiz;
    }
}
