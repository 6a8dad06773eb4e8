package com.zaltevia.cinemapp

import android.os.Looper
import com.google.firebase.database.FirebaseDatabase
import com.zaltevia.cinemapp.model.CheckInForProfile
import com.zaltevia.cinemapp.model.User
import com.zaltevia.cinemapp.model.UserCheckedIn
import com.zaltevia.cinemapp.utils.FirebaseCheckInHelper
import com.zaltevia.cinemapp.utils.Utils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The older UI's base in the one Application the manifest names. */
@RunWith(RobolectricTestRunner::class)
class OldAppTest {
    @Test
    fun loadUserFromDbLoadsTheUserStoredUnderTheSavedUid() {
        TestHost.prepare()
        // as the older login and the current app write it: both field sets side by side
        FirebaseDatabase.getInstance().getReference("users/u-42").setValue(mapOf(
            "display_name" to "Ada", "country" to "GB", "radius" to 10, "provider" to "password",
            "location_lat" to 51.4545, "location_lon" to -2.5879, "GDPR" to "Yes", "bestScore" to "0"))
        // loadUserFromDb looks the user up under the uid saved in shared preferences, so the save
        // must come first.
        Utils.saveUIdToSharedPrefs("u-42")

        AbstractCinemApp.loadUserFromDb()
        // Database callbacks are posted to the main looper, and idling it delivers them before the
        // asserts run.
        shadowOf(Looper.getMainLooper()).idle()

        assertSame(TestHost.app, CinemApp.getInstance())
        val user = CinemApp.getInstance().user_2
        assertEquals("Ada", user.display_name)
        assertEquals("GB", user.country)
        assertEquals(10, user.radius)
        assertEquals("password", user.provider)
        // The stored double 51.4545 is read into a Float field, so the expected value is a float
        // literal.
        assertEquals(51.4545f, user.location_lat)
    }

    @Test
    fun anItalianShowtimeIsCheckedInUnderAKeyWithColons() {
        TestHost.prepare()
        // The check-in copies the current user's display name, so the attending entry read back
        // carries "Ada".
        CinemApp.getInstance().setUser(User().apply { display_name = "Ada"; profileImage = "https://img/ada" })
        val helper = FirebaseCheckInHelper()
        // The showtime part "19.30" is read back under "19:30", and the profile entry's key joins
        // the same parts with dashes.
        helper.saveCheckInToDb("u-42", "20240105/c7/m9/19.30", true, null, 1L)
        helper.saveCheckInToUserDB("u-42", "20240105/c7/m9/19.30", "19:30", true, "Film", "Cinema", "m9", 1L, "c7", "5 Jan")
        shadowOf(Looper.getMainLooper()).idle()

        // read back as the showtime lists and the profile read them
        val attending = TestHost.read("checkIns/20240105/c7/m9/19:30/users/u-42").getValue(UserCheckedIn::class.java)!!
        assertEquals(listOf(true, "Ada", "u-42"), listOf(attending.attending, attending.displayName, attending.getuId()))
        val checkIn = TestHost.read("users/u-42/checkIns").children.single().getValue(CheckInForProfile::class.java)!!
        assertEquals("20240105-c7-m9-19:30", checkIn.key)
        assertEquals(listOf("Film", "19:30", "c7"), listOf(checkIn.movieName, checkIn.showtime, checkIn.cinemaId))
    }
}
