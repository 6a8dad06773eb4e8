/*
 * Exercises the older social screens under Robolectric against the backend TestHost prepares; each
 * test logs in through one of TestHost's login paths. open() launches an activity with extras and
 * waits for it to load. texts() flattens the visible text of a view tree for comparison, and
 * click() or nextStarted() collect the intent a tap starts. Tests seed database paths the way the
 * app's helpers write them, drive the screens, then check both screen and stored data through
 * TestHost.read. push() replays a push message through the broadcast receiver and PushService and
 * returns the resulting notification.
 */
package com.zaltevia.cinemapp.ui

import android.app.Activity
import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.test.core.app.ActivityScenario
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.google.firebase.database.FirebaseDatabase
import com.zaltevia.cinemapp.CinemAppActivity
import com.zaltevia.cinemapp.PreferenceHelper
import com.zaltevia.cinemapp.R
import com.zaltevia.cinemapp.TestHost
import com.zaltevia.cinemapp.api.PushService
import com.zaltevia.cinemapp.model.classes.InterestData
import com.zaltevia.cinemapp.ui.activities.ChatActivity
import com.zaltevia.cinemapp.ui.activities.ChatListActivity
import com.zaltevia.cinemapp.ui.activities.CinemaDetailsActivity
import com.zaltevia.cinemapp.ui.activities.MovieSocialActivity
import com.zaltevia.cinemapp.ui.activities.NewsCinema
import com.zaltevia.cinemapp.ui.activities.ProfileActivity
import com.zaltevia.cinemapp.ui.activities.ScreeningActivity
import com.zaltevia.cinemapp.ui.activities.UsersMapActivity
import com.zaltevia.cinemapp.ui.fragments.ProfileCheckinsFragment
import com.zaltevia.cinemapp.ui.fragments.ProfileFavCinemasFragment
import com.zaltevia.cinemapp.ui.fragments.ProfileFriendsFragment
import com.zaltevia.cinemapp.utils.FirebaseCheckInHelper
import com.zaltevia.cinemapp.utils.FirebaseDBHelper
import com.zaltevia.cinemapp.utils.FirebaseUserHelper
import com.zaltevia.cinemapp.utils.Utils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The older social screens: a movie's comments and tweets, private chats, the users map, profiles, news, pushes. */
@RunWith(RobolectricTestRunner::class)
class OldSocialTest {
    /**
     * A getter that reads TestHost each time rather than holding the value, so it follows whatever
     * app TestHost.prepare set up.
     */
    private val app get() = TestHost.app
    /**
     * One movie title serves every movie id here, and screens and pushes are expected to echo it
     * back.
     */
    private val title = "Harbour of Glass"

    /**
     * Only prepare runs here, so each test chooses its own login and can register other users
     * first.
     */
    @Before
    fun setUp() = TestHost.prepare()

    /** Another account, stored as FirebaseUserHelper stores a sign-up (before the tests' own login). */
    private fun other(uid: String, name: String) =
        FirebaseUserHelper().registerUserUsingEmailNewFirebase(uid, "password", "$name@example.com", "", name, "", "password")

    /**
     * Polls up to 30 times, 100 ms apart (3 s in all), and returns as soon as an activity has
     * started. null means nothing started, which tests use to assert that a tap opened no screen.
     */
    private fun nextStarted(): Intent? {
        repeat(30) {
            TestHost.runFor(100)
            shadowOf(app).nextStartedActivity?.let { return it }
        }
        return null
    }

    /**
     * Launches [cls] and then gives it 1.5 s of runtime to load its data before the test reads it.
     */
    private fun <A : Activity> open(cls: Class<A>, vararg extras: Pair<String, Any>): ActivityScenario<A> =
        ActivityScenario.launch<A>(Intent(app, cls).apply {
            // Int extras stay Int so getIntExtra can read them (PROFILE_MODE 100, for example);
            // any other value is passed as its toString().
            extras.forEach { (k, v) -> if (v is Int) putExtra(k, v) else putExtra(k, v.toString()) }
        }).also { TestHost.runFor(1500) }

    private fun social(movieId: String) = open(MovieSocialActivity::class.java, "MOVIE_ID" to movieId, "MOVIE_TITLE" to title)

    /** The texts shown in [view] (a list's rows), in order. */
    private fun texts(view: View): List<String> = when {
        // Hidden subtrees contribute nothing, so the text of rows or panels that aren't shown
        // never reaches a comparison.
        view.visibility != View.VISIBLE -> emptyList()
        // Empty TextViews are dropped, so blank labels don't shift the positions that tests index
        // into.
        view is TextView -> listOf(view.text.toString()).filter { it.isNotEmpty() }
        // Depth-first in child order, so the list follows layout order, row by row.
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * onActivity runs its block before it returns, so found holds the texts by the time it is
     * returned.
     */
    private fun <A : Activity> ActivityScenario<A>.texts(id: Int): List<String> {
        var found = emptyList<String>()
        onActivity { found = texts(it.findViewById<View>(id)!!) }
        return found
    }

    private fun <A : Activity> ActivityScenario<A>.send(text: String) = onActivity {
        // Types into the message box and presses send; the half-second wait afterwards lets the
        // message be stored and shown.
        it.findViewById<EditText>(R.id.editTextMessage)!!.setText(text)
        it.findViewById<View>(R.id.buttonSendMessage)!!.performClick()
    }.also { TestHost.runFor(500) }

    /**
     * Clicks the view that the lambda picks inside the activity, then returns the activity that
     * started, or null.
     */
    private fun <A : Activity> ActivityScenario<A>.click(view: (A) -> View): Intent? {
        onActivity { view(it).performClick() }
        return nextStarted()
    }

    @Test
    fun aCommentIsSentAndShown() {
        TestHost.loginThroughOlderScreens()
        social("1001").use { s ->
            s.send("The harbour scenes!")
            // The first row shows the sender's display name, then the message.
            assertEquals(listOf("guest", "The harbour scenes!"), s.texts(R.id.recyclerViewMessages).take(2))
        }
        // single() also asserts that exactly one comment was stored under the movie's chat.
        val stored = TestHost.read("chats/1001").children.single()
        // The stored comment carries the logged-in user's id and the text.
        assertEquals(listOf(Utils.getUserUniqueId(), "The harbour scenes!"), listOf(stored.child("userId").value, stored.child("message").value))
    }

    @Test
    fun theBellSubscribesAndItsStateIsReadBackOnStart() {
        TestHost.loginThroughOlderScreens()
        val me = Utils.getUserUniqueId()
        // Each call opens the movie's social screen fresh, so the bell's state must come from the
        // database on start.
        fun bell(movieId: String) = social(movieId).use { s ->
            s.onActivity { shadowOf(it).clickMenuItem(R.id.action_notification) }
            TestHost.runFor(300)
        }
        bell("1001")
        // Subscribing writes the user's id and a true flag under the movie's comment metadata.
        assertEquals(mapOf("userId" to me, "subscribed" to true), TestHost.read("movieCommentMetadata/1001/users/$me").value)
        // Subscribing also stores the movie's title under moviesdetails.
        assertEquals(title, TestHost.read("moviesdetails/1001/title").value)
        bell("1002") // read back: not subscribed to this one, so the bell subscribes
        assertEquals(true, TestHost.read("movieCommentMetadata/1002/users/$me/subscribed").value)
        bell("1001") // read back: subscribed, so the bell unsubscribes
        // Unsubscribing removes the user's entry entirely rather than writing false.
        assertNull(TestHost.read("movieCommentMetadata/1001/users/$me").value)
    }

    @Test
    fun tweetsAreFoundForTheTitleAndForASearchedQuery() {
        TestHost.loginThroughOlderScreens()
        // On opening, the tweets are searched by the movie title, and both matches are shown in
        // this order.
        social("1001").use { s ->
            assertEquals(listOf("Saw Harbour of Glass last night, the harbour scenes are something else. @CinemApp_CineUK",
                "Harbour of Glass: ultima settimana al Cinema del Lido."), s.texts(R.id.tweets_recyclerview))
            s.onActivity {
                val search = it.findViewById<Toolbar>(R.id.toolbar)!!.menu.findItem(R.id.action_search).actionView as SearchView
                // Passing true submits the query, as pressing enter in the search box would.
                search.setQuery("Copper Skies", true)
            }
            TestHost.runFor(1000)
            // The search moves the pager to its second page, index 1.
            s.onActivity { assertEquals(1, it.findViewById<ViewPager>(R.id.viewpager)!!.currentItem) }
            assertEquals(listOf("Copper Skies is back on the big screen at The Foundry Screen this week.",
                "Copper Skies stasera al Cinema Tevere, ore 18:00 e 20:45."), s.texts(R.id.tweets_recyclerview))
        }
    }

    @Test
    fun aPrivateMessageReachesTheOtherUsersChatListNewestFirst() {
        // loginByEmail returns the user's id. Bea registers first, so she exists when Ada messages
        // her.
        val bea = TestHost.loginByEmail("Bea")
        other("u-cal", "Cal")
        val ada = TestHost.loginByEmail("Ada")
        // The chat id is derived from the other user's id, and Bea's list later opens this same id
        // from her side.
        val chatId = Utils.getChatID(bea)
        // Ada writes to Cal first, so her chat list later has two chats to order.
        open(ChatActivity::class.java, "KEY_CHAT_ID" to Utils.getChatID("u-cal"), "KEY_OTHER_USER_ID" to "u-cal").use { it.send("See you there") }
        // The pre-set message fills the text box, so pressing send without typing sends it.
        open(ChatActivity::class.java, "KEY_CHAT_ID" to chatId, "KEY_OTHER_USER_ID" to bea, "KEY_PRE_SET_MSG" to "Are you going?").use { chat ->
            chat.onActivity { assertEquals("Bea", it.title.toString()) } // read from Bea's profile
            chat.onActivity { it.findViewById<View>(R.id.buttonSendMessage)!!.performClick() }
            TestHost.runFor(500)
            assertEquals(listOf("Ada", "Are you going?"), chat.texts(R.id.recyclerViewMessages).take(2))
        }

        // register = false logs back into Bea's existing account.
        TestHost.loginByEmail("Bea", register = false)
        open(ChatListActivity::class.java).use { list ->
            assertEquals(listOf("Ada", "Are you going?"), list.texts(R.id.headedRecyclerView).take(2))
            // Tapping the first row opens the chat with Ada's id and the shared chat id.
            val opened = list.click { it.findViewById<ViewGroup>(R.id.headedRecyclerView)!!.getChildAt(0) }!!
            assertEquals(listOf(chatId, ada), listOf(opened.getStringExtra("KEY_CHAT_ID"), opened.getStringExtra("KEY_OTHER_USER_ID")))
            ActivityScenario.launch<ChatActivity>(opened).use { chat ->
                TestHost.runFor(1500)
                chat.send("Yes, on Friday")
                // The chat shows the oldest message first, so Ada's question still heads it after
                // Bea's reply.
                assertEquals(listOf("Ada", "Are you going?"), chat.texts(R.id.recyclerViewMessages).take(2))
            }
        }
        TestHost.loginByEmail("Ada", register = false)
        open(ChatListActivity::class.java).use { list ->
            val rows = list.texts(R.id.headedRecyclerView)
            // Bea's reply made that chat the newest, so it now heads Ada's list, with the last
            // message as its preview.
            assertEquals(listOf("Bea", "Yes, on Friday"), rows.take(2))
            // drop(3) steps past the first row's texts, which the test takes to be three; Cal's
            // older chat follows.
            assertEquals(listOf("Cal", "See you there"), rows.drop(3).take(2))
        }
    }

    @Test
    fun aUsersMapMarkerOpensTheChatUnlessBlockedAndTheOwnOneTheProfile() {
        other("u-bea", "Bea")
        // Ada is the logged-in user, while Bea exists only as a registered account.
        val ada = TestHost.loginByEmail("Ada")
        // as the movie details screen stores a user's interest (FirebaseCallsImpl.setUserInterest)
        fun interested(uid: String, name: String, country: String, lat: String) = FirebaseDatabase.getInstance()
            .getReference("movieInterestList/1001/interest/$uid").setValue(InterestData(country, name, lat, "-2.59"))
        // All three entries share one longitude and differ in country and latitude.
        interested("u-bea", "Bea", "GB", "51.46")
        interested("u-cal", "Cal", "IT", "41.90")
        interested(ada, "Ada", "GB", "51.44")
        open(UsersMapActivity::class.java, "KEY_MOVIE_ID" to "1001", "KEY_MOVIE_TITLE" to title).use { map ->
            fun tap(name: String): Intent? = map.click { a -> a.findViewById<ViewGroup>(R.id.map)!!.let { m -> (0 until m.childCount).map(m::getChildAt).single { it.contentDescription == name } } }
            assertEquals(listOf("Ada", "Bea"), map.texts(R.id.map).sorted()) // not Cal, of another country
            // The first tap on a marker starts no activity; only a second tap on the same marker
            // does.
            assertNull(tap("Bea")) // the info window
            val chat = tap("Bea")!!
            assertEquals(ChatActivity::class.java.name, chat.component!!.className)
            // The chat gets the chat id derived from Bea's id, her id and name, and a greeting
            // that names the movie.
            assertEquals(listOf(Utils.getChatID("u-bea"), "u-bea", "Bea", "Hi! Are you going to see $title?"),
                listOf("KEY_CHAT_ID", "KEY_OTHER_USER_ID", "KEY_USER_NAME", "KEY_PRE_SET_MSG").map(chat::getStringExtra))

            FirebaseUserHelper.blockUser("u-bea")
            // Once Bea is blocked, tapping her marker starts nothing.
            assertNull(tap("Bea"))
            // Ada's own marker also takes a first tap before the second one opens her profile.
            tap("Ada")
            val profile = tap("Ada")!!
            assertEquals(ProfileActivity::class.java.name, profile.component!!.className)
            // Her own profile opens in mode 100 with her id; a friend's profile, below, opens in
            // mode 200.
            assertEquals(listOf(100, ada), listOf(profile.getIntExtra("PROFILE_MODE", 0), profile.getStringExtra("KEY_USER_ID")))
        }
    }

    @Test
    fun eachProfileTabListsItsRowsAndOpensTheirScreens() {
        other("u-bea", "Bea")
        TestHost.loginThroughOlderScreens()
        val me = Utils.getUserUniqueId()
        // as the check-in button and AddCinemaActivity store them; a friend (no screen writes one) as the tab reads it
        FirebaseCheckInHelper().saveCheckInToUserDB(me, "20240105/502/1001/19:30", "19:30", true, title, "The Foundry Screen", "1001", 1L, "502", "5 Jan")
        FirebaseDBHelper().addUserFavouriteToDB("Redcliffe Film House", "505")
        FirebaseDBHelper().addUserFavouriteToDB("Cinema Tevere", "it901") // an IT cinema: not on a UK user's tab
        // A friend is stored as a true flag under the user's friends.
        FirebaseDatabase.getInstance().getReference("users/$me/friends/u-bea").setValue(true)
        open(ProfileActivity::class.java, "PROFILE_MODE" to 100, "KEY_USER_ID" to me, "KEY_USER_NAME" to "guest").use { p ->
            fun tab(i: Int, page: Class<out Fragment>): ViewGroup {
                var list: ViewGroup? = null
                p.onActivity { it.findViewById<TabLayout>(R.id.tabs)!!.getTabAt(i)!!.select() }
                TestHost.runFor(500)
                p.onActivity { a -> list = (a as FragmentActivity).supportFragmentManager.fragments.single(page::isInstance).requireView().findViewById(R.id.headedRecyclerView) }
                return list!!
            }
            val checkIn = tab(0, ProfileCheckinsFragment::class.java)
            // A check-in row shows the title, cinema, time and date label, in that order.
            assertEquals(listOf(title, "The Foundry Screen", "19:30", "5 Jan"), texts(checkIn).take(4))
            val screening = p.click { checkIn.getChildAt(0) }!!
            assertEquals(listOf(ScreeningActivity::class.java.name, "20240105-502-1001-19:30"), listOf(screening.component!!.className, screening.getStringExtra("SCREENING_ID")))
            val cinemas = tab(1, ProfileFavCinemasFragment::class.java)
            // One row: of the two favourites, only 505 is listed.
            assertEquals(1, cinemas.childCount)
            val cinema = p.click { cinemas.getChildAt(0) }!!
            assertEquals(listOf(CinemaDetailsActivity::class.java.name, "505", "Redcliffe Film House"),
                listOf(cinema.component!!.className, cinema.getStringExtra("KEY_CINEMA_ID"), cinema.getStringExtra("KEY_CINEMA_NAME")))
            val friends = tab(2, ProfileFriendsFragment::class.java)
            val friend = p.click { friends.getChildAt(0) }!!
            // A friend's row opens their profile in mode 200, the mode used for someone else's
            // profile.
            assertEquals(listOf(ProfileActivity::class.java.name, 200, "u-bea"), listOf(friend.component!!.className, friend.getIntExtra("PROFILE_MODE", 0), friend.getStringExtra("KEY_USER_ID")))
            // The row's message icon opens the chat instead, with the id derived from the friend's
            // id.
            val chat = p.click { friends.getChildAt(0).findViewById<View>(R.id.imageIconMessage)!! }!!
            assertEquals(listOf(ChatActivity::class.java.name, Utils.getChatID("u-bea")), listOf(chat.component!!.className, chat.getStringExtra("KEY_CHAT_ID")))
        }
    }

    /** A pull on the list: the refresh listener the gesture calls. */
    private fun <A : Activity> ActivityScenario<A>.pullToRefresh() {
        // Calls the listener stored in SwipeRefreshLayout's private mListener field directly, the
        // one a pull gesture triggers; this depends on that field name in the library. The
        // following second of waiting lets the reload finish.
        onActivity { a ->
            val swipe = a.findViewById<SwipeRefreshLayout>(R.id.tweets_swiperefreshlayout)!!
            (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(swipe) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        }
        TestHost.runFor(1000)
    }

    @Test
    fun theNewsTimelineShowsTheCountrysTweetsAndTheEmptyMessageWhenNoneCome() {
        TestHost.loginThroughOlderScreens()
        // Pulls, then reports whether the spinner is still showing; false means the reload has
        // finished.
        fun refreshing(news: ActivityScenario<NewsCinema>): Boolean {
            news.pullToRefresh()
            var spinning = true
            news.onActivity { spinning = it.findViewById<SwipeRefreshLayout>(R.id.tweets_swiperefreshlayout)!!.isRefreshing }
            return spinning
        }
        // The timeline lists the country's tweets in order, and the empty message stays hidden.
        open(NewsCinema::class.java).use { news ->
            assertEquals(listOf("Copper Skies is back on the big screen at The Foundry Screen this week.",
                "Paper Lanterns opens soon: first tickets at the Quayside Picturehouse are out.",
                "Family morning: Little Owl Goes West at 11:00 at The Foundry Screen."), news.texts(R.id.tweets_listnewview))
            // Refreshing ends when tweets load.
            assertFalse(refreshing(news))
            assertEquals(emptyList<String>(), news.texts(R.id.textNoTweets))
        }
        val settings = PreferenceHelper.defaultPreference(app) // Twitter answers no timeline
        // commit() writes synchronously, so the next screen reads the changed URL.
        settings.edit().putString(PreferenceHelper.TWITTER_URL, settings.getString(PreferenceHelper.TWITTER_URL, null) + "gone/").commit()
        open(NewsCinema::class.java).use { news ->
            assertEquals(emptyList<String>(), news.texts(R.id.tweets_listnewview))
            assertFalse(refreshing(news))
            // With no timeline the list is empty and refreshing still stops, and the "No tweets"
            // message shows.
            assertEquals(listOf("No tweets"), news.texts(R.id.textNoTweets))
        }
    }

    /** A push as Batch hands it to the app: PushReceiver, then PushService; the notification shown, if any. */
    private fun push(vararg extras: Pair<String, String>): Notification? {
        // The shadow records posted notifications. All are cancelled first, so only this push's
        // notification can be found.
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        app.getSystemService(NotificationManager::class.java)!!.cancelAll()
        // An ordered broadcast with the receive action and the app's category and package reaches
        // the app's own push receiver.
        app.sendOrderedBroadcast(Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.packageName)
            .setPackage(app.packageName).apply { extras.forEach { (k, v) -> putExtra(k, v) } }, null)
        TestHost.runFor(200)
        // The service intent the receiver started is replayed into a PushService built by
        // Robolectric, so the service code actually runs.
        Robolectric.buildService(PushService::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1)
        TestHost.runFor(500)
        // Returns null when no notification was posted, and also when more than one was.
        return notifications.allNotifications.singleOrNull()
    }

    /**
     * The PendingIntent's shadow keeps the intent it wraps, which shows which screen the
     * notification opens.
     */
    private fun Notification.opens(): Intent = shadowOf(contentIntent).savedIntent

    @Test
    fun eachPushTypeBecomesItsNotification() {
        TestHost.loginThroughOlderScreens()
        // A comment push opens the movie's social screen, taking the movie id from chatId.
        val comment = push("notificationTypeCode" to "NOTIFICATION_TYPE_COMMENT", "chatId" to "1001", "movieTitle" to title,
            "senderUserID" to "u-bea", "title" to "Bea", "msg" to "What a film")!!
        assertEquals(listOf(MovieSocialActivity::class.java.name, "1001", title),
            comment.opens().let { listOf(it.component!!.className, it.getStringExtra("MOVIE_ID"), it.getStringExtra("MOVIE_TITLE")) })
        // Without a type code but with a chatId, the push opens that chat with the other user's id
        // and name.
        val chat = push("chatId" to "u-bea|x", "userName" to "Bea", "otherUserId" to "u-bea", "title" to "Bea", "msg" to "Hi")!!
        assertEquals(listOf(ChatActivity::class.java.name, "u-bea|x", "u-bea", "Bea"),
            chat.opens().let { listOf(it.component!!.className) + listOf("KEY_CHAT_ID", "KEY_OTHER_USER_ID", "KEY_USER_NAME").map(it::getStringExtra) })
        // With neither a type code nor a chatId, the push opens the app's main activity.
        val plain = push("title" to "CinemApp", "msg" to "New this week")!!
        assertEquals(CinemAppActivity::class.java.name, plain.opens().component!!.className)
    }

    @Test
    fun noNotificationForOpenCommentsOrChatOrTheUsersOwnComment() {
        TestHost.loginThroughOlderScreens()
        val me = Utils.getUserUniqueId()
        // The comment push's fields, with senderUserID last so that dropLast(1) can swap in the
        // user's own id.
        val comment = arrayOf("notificationTypeCode" to "NOTIFICATION_TYPE_COMMENT", "chatId" to "1001", "movieTitle" to title, "senderUserID" to "u-bea")
        // The user's own comment brings no notification.
        assertNull(push(*comment.dropLast(1).toTypedArray(), "senderUserID" to me))
        // No notification is shown while that movie's social screen is open.
        social("1001").use { assertNull(push(*comment)) }
        val chatId = Utils.getChatID("u-bea")
        // A chat push for the chat that is open is silent too.
        open(ChatActivity::class.java, "KEY_CHAT_ID" to chatId, "KEY_OTHER_USER_ID" to "u-bea").use {
            assertNull(push("chatId" to chatId, "otherUserId" to "u-bea"))
        }
        // Having the chat open records a positive lastTimeRead for it.
        assertTrue(TestHost.read("chatUsers/$me/$chatId/lastTimeRead").value as Long > 0)
    }
}
