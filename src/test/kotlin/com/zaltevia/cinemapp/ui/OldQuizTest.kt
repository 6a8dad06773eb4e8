/*
 * Drives the older UI's quiz screens end to end under Robolectric, with a user logged in through
 * TestHost before each test. play() is the core: it launches QuizActivity from an intent, checks
 * the subtitle, and answers the ten pages through the pager's QuizFragments. It steps the main
 * looper a second after each answer and returns the intent the quiz starts for QuizResultActivity.
 * score() recomputes the expected score, which tests compare with the result's extras and with
 * usersPublicInfo/<id>/bestScore in the database. Other tests cover level choice, the upgrade
 * dialog and store link, the ranking, the credits and the picture gallery.
 */
package com.zaltevia.cinemapp.ui

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ActivityScenario
import com.google.firebase.database.FirebaseDatabase
import com.zaltevia.cinemapp.PreferenceHelper
import com.zaltevia.cinemapp.R
import com.zaltevia.cinemapp.TestHost
import com.zaltevia.cinemapp.model.Question
import com.zaltevia.cinemapp.model.QuestionLevel
import com.zaltevia.cinemapp.ui.activities.QuizActivity
import com.zaltevia.cinemapp.ui.activities.QuizLevelSelectionActivity
import com.zaltevia.cinemapp.ui.activities.QuizResultActivity
import com.zaltevia.cinemapp.ui.activities.FullImageActivity
import com.zaltevia.cinemapp.ui.activities.GameRankingActivity
import com.zaltevia.cinemapp.ui.activities.UpgradeInstructionActivity
import com.zaltevia.cinemapp.ui.activities.activity_credits
import com.zaltevia.cinemapp.ui.fragments.QuizFragment
import com.zaltevia.cinemapp.utils.Utils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/** The older UI's film quiz (levels, questions, result, ranking), upgrade, credits and gallery, with a logged-in user. */
@RunWith(RobolectricTestRunner::class)
// the quiz's clock (System.currentTimeMillis) is the device's, which TestHost.runFor moves on
@Config(instrumentedPackages = ["com.zaltevia.cinemapp.ui.activities"])
class OldQuizTest {
    @Before
    fun logIn() {
        // prepare must run before the login, and every test here relies on both having happened.
        TestHost.prepare()
        TestHost.loginThroughOlderScreens()
    }

    /**
     * Pops the next activity intent Robolectric recorded as started; each call consumes one, so
     * tests take the intents in the order the screens launched them.
     */
    private fun started(): Intent = shadowOf(TestHost.app).nextStartedActivity

    /** The device's clock and main looper [millis] on (the tick sound, the move to the next question). */
    private fun later(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /**
     * The !! makes a missing view fail the test at once instead of handing null to the caller.
     */
    private fun <T : View> Activity.view(id: Int): T = findViewById(id)!!

    /** The score a group adds: right answers x level factor x time factor (QuizActivity's rule). */
    private fun score(right: Int, level: Int, seconds: Long) = right * level * (if (seconds < 10) 60 else if (seconds > 600) 1 else (600 / seconds).toInt())

    /**
     * Answers the group's ten questions (the first [right] rightly) after [waitMillis], adding each to
     * [shown]; QuizActivity's result intent. [subtitle]: the level and group it shows.
     */
    private fun play(quiz: Intent, right: Int, subtitle: String, waitMillis: Long = 0, shown: MutableSet<String> = mutableSetOf()): Intent {
        // The result intent is taken from Robolectric's started-activity queue after use has
        // closed the quiz.
        ActivityScenario.launch<QuizActivity>(quiz).use { scenario ->
            TestHost.runFor(500)
            // Idle time before the first answer lengthens the measured time: the 500 ms load,
            // waitMillis = 30 000 and ten 1 s steps add up to about 40.5 s.
            later(waitMillis)
            scenario.onActivity { assertEquals(subtitle, it.view<TextView>(R.id.quiz_sub_title).text) }
            // Pages are answered in order 0..9, and the indicator must read page + 1 over 10, so
            // the quiz must have moved on after each earlier answer.
            for (page in 0 until 10) {
                scenario.onActivity { activity ->
                    assertEquals("${page + 1}/10", activity.view<TextView>(R.id.quiz_indicator).text)
                    // FragmentPagerAdapter tags its fragments "android:switcher:<pager
                    // id>:<position>", which finds the current page's QuizFragment without going
                    // through the adapter.
                    val fragment = activity.supportFragmentManager.findFragmentByTag("android:switcher:${R.id.quiz_pager}:$page") as QuizFragment
                    // the first question's picture, from the stand-in server
                    if (page == 0) assertNotNull(fragment.requireView().findViewById<ImageView>(R.id.quiz_image)!!.drawable)
                    // The question comes from the fragment's arguments, so the test knows the
                    // right answer without reading the screen.
                    val question = fragment.requireArguments().getSerializable("bundle_question") as Question
                    // Image URL plus question text is the key for a question; the level test
                    // counts distinct keys to show that no question repeats within a level.
                    shown += "${question.imageUrl} ${question.questions}"
                    val correct = question.correctAnswer
                    val answers = listOf(R.id.answer_one, R.id.answer_two, R.id.answer_three, R.id.answer_four)
                    // correctAnswer is 1-based, so correct - 1 picks the right button, and correct
                    // % 4 picks the next button round, which is always a wrong one: correct 4
                    // gives index 0, correct 1 gives index 1.
                    fragment.requireView().findViewById<RadioButton>(answers[if (page < right) correct - 1 else correct % 4])!!.performClick()
                }
                // One second on lets the quiz play its tick and move to the next page before the
                // next iteration reads it.
                later(1000)
            }
        }
        // The only activity started by now must be the result screen.
        return started().also { assertEquals(QuizResultActivity::class.java.name, it.component!!.className) }
    }

    @Test
    fun aLevelIsPlayedToItsResultAndABetterScoreIsSaved() {
        // Starting with no level chosen yields a quiz at level 1, group 1, as play() asserts
        // through the subtitle.
        ActivityScenario.launch(QuizLevelSelectionActivity::class.java).use { scenario ->
            scenario.onActivity { it.view<View>(R.id.quiz_start_button).performClick() }
        }
        val result = play(started(), right = 7, subtitle = "Level 1.1", waitMillis = 30_000)
        val time = result.getLongExtra(QuizResultActivity.BUNDLE_TIME_USED, 0)
        // The message shows the measured time if it falls outside the 40–45 s window that the
        // waits in play() add up to.
        assertTrue("$time", time in 40..45)
        // For example, 42 s gives a time factor of 600 / 42 = 14, so 7 right at level 1 scores 7 ×
        // 1 × 14 = 98.
        val score = score(7, 1, time)
        assertEquals(score, result.getIntExtra(QuizResultActivity.BUNDLE_FINAL_SCORE, 0))
        // No best score existed before, so any score counts as better and is written; the database
        // returns the number as a Long.
        assertEquals(score.toLong(), TestHost.read("usersPublicInfo/${Utils.getUserUniqueId()}/bestScore").value)
        ActivityScenario.launch<QuizResultActivity>(result).use { scenario ->
            TestHost.runFor(500)
            scenario.onActivity {
                // The result names the level alone, without the group that the quiz's subtitle
                // showed.
                assertEquals("Level 1", it.view<TextView>(R.id.quiz_current_level).text)
                assertEquals("7/10", it.view<TextView>(R.id.quiz_correct_answer).text)
                assertEquals("$score", it.view<TextView>(R.id.quiz_result_total_score).text)
                assertEquals("${time}s", it.view<TextView>(R.id.quiz_time_used).text)
            }
        }
    }

    @Test
    fun aScoreNoBetterThanTheBestIsNotSaved() {
        val best = "usersPublicInfo/${Utils.getUserUniqueId()}/bestScore"
        // A best score of 5000 is seeded first, and runFor lets the write land before the quiz
        // starts.
        FirebaseDatabase.getInstance().getReference(best).setValue(5000)
        TestHost.runFor(100)
        // Launching QuizActivity directly with only a level extra still starts at group 1.
        val quiz = Intent(TestHost.app, QuizActivity::class.java).putExtra(QuizActivity.BUNDLE_QUIZ_LEVEL, QuestionLevel.LEVEL_1)
        // Ten right answers with no wait finish in under 10 s, so the time factor is 60: 10 × 1 ×
        // 60 = 600, which is below 5000.
        assertEquals(600, play(quiz, right = 10, subtitle = "Level 1.1").getIntExtra(QuizResultActivity.BUNDLE_FINAL_SCORE, 0))
        assertEquals(5000L, TestHost.read(best).value)
    }

    /** Free version: the result's way on plays a level's four groups, then the next level, and after level 2 restarts. */
    @Test
    fun theResultGoesOnThroughTheGroupsAndLevelsAndRestartsAfterLevelTwo() {
        ActivityScenario.launch(QuizLevelSelectionActivity::class.java).use { scenario ->
            scenario.onActivity { it.view<View>(R.id.quiz_start_button).performClick() }
        }
        var quiz = started()
        // Running total of the expected scores. It is not reset between levels, because each quiz
        // receives the previous result as its pre-score.
        var total = 0
        for (level in 1..2) {
            val shown = mutableSetOf<String>()
            for (group in 1..4) {
                // The pre-score extra carries the total so far into each new quiz, including level
                // 2's first group, which receives all of level 1's score.
                assertEquals(total, quiz.getIntExtra(QuizActivity.BUNDLE_QUIZ_PRE_SCORE, -1))
                val result = play(quiz, right = 2, subtitle = "Level $level.$group", shown = shown)
                // The level is a multiplier, so a level 2 group scores twice what a level 1 group
                // would for the same time.
                total += score(2, level, result.getLongExtra(QuizResultActivity.BUNDLE_TIME_USED, 0))
                // The result's final score is the cumulative total, not just this group's score.
                assertEquals(total, result.getIntExtra(QuizResultActivity.BUNDLE_FINAL_SCORE, 0))
                ActivityScenario.launch<QuizResultActivity>(result).use { scenario ->
                    scenario.onActivity {
                        // the free version's Next is its upgrade
                        it.view<Button>(R.id.quiz_next_button).performClick()
                        // Next opens the full version's store page URI rather than another quiz;
                        // reading that intent here consumes it, so the onward button's intent is
                        // the next one in the queue.
                        assertEquals(Uri.parse("market://details?id=com.zaltevia.cinemapp.full"), started().data)
                        val onward = it.view<Button>(R.id.quiz_restart_button)
                        // The onward button's label changes only after the fourth group of level
                        // 2.
                        assertEquals(if (level == 2 && group == 4) "Play again" else "Next level", onward.text)
                        onward.performClick()
                    }
                }
                // The intent started by the onward button becomes the next group's quiz.
                quiz = started()
            }
            // Four groups of ten, all distinct: no question appears twice within a level.
            assertEquals(40, shown.size)
            // After level 1's fourth group the next quiz is level 2; after level 2's fourth group
            // it wraps back to level 1.
            assertEquals(if (level == 1) QuestionLevel.LEVEL_2 else QuestionLevel.LEVEL_1, quiz.getSerializableExtra(QuizActivity.BUNDLE_QUIZ_LEVEL))
        }
        // Restarting resets the carried score to 0.
        assertEquals(0, quiz.getIntExtra(QuizActivity.BUNDLE_QUIZ_PRE_SCORE, -1))
        ActivityScenario.launch<QuizActivity>(quiz).use { scenario ->
            scenario.onActivity { assertEquals("Level 1.1", it.view<TextView>(R.id.quiz_sub_title).text) }
        }
    }

    @Test
    fun levelThreeOfTheFreeVersionOffersTheFullVersion() {
        ActivityScenario.launch(QuizLevelSelectionActivity::class.java).use { scenario ->
            scenario.onActivity {
                // Choosing level three before starting raises the update dialog instead of a quiz.
                it.view<View>(R.id.level_three).performClick()
                it.view<View>(R.id.quiz_start_button).performClick()
            }
            TestHost.runFor(100)
            scenario.onActivity {
                // The dialog is a DialogFragment tagged update_dialog, and its AlertDialog's
                // positive button is the way to the full version.
                val dialog = (it.supportFragmentManager.findFragmentByTag("update_dialog") as DialogFragment).dialog as AlertDialog
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
                // Accepting the dialog does not finish the level screen.
                assertFalse(it.isFinishing)
            }
        }
        assertEquals(Uri.parse("market://details?id=com.zaltevia.cinemapp.full"), started().data)
        // The store page is the only activity started, so no quiz was launched.
        assertNull(shadowOf(TestHost.app).nextStartedActivity)
    }

    @Test
    fun theRankingListsTheBestScoresInOrderWithTheUsersOwn() {
        // The id of the first logged-in user. The ranking's expected rows rely on the second login
        // below giving a different id.
        val other = Utils.getUserUniqueId()
        TestHost.loginThroughOlderScreens()
        val me = Utils.getUserUniqueId()
        // best scores left by earlier games
        FirebaseDatabase.getInstance().getReference("usersPublicInfo/$other/bestScore").setValue(900)
        FirebaseDatabase.getInstance().getReference("usersPublicInfo/$me/bestScore").setValue(420)
        // a user who scored nothing, whose id sorts before "bestScore"
        FirebaseDatabase.getInstance().getReference("usersPublicInfo/Ann").setValue(mapOf("display_name" to "Ann", "bestScore" to 0))
        FirebaseDatabase.getInstance().getReference("users/Ann").setValue(mapOf("display_name" to "Ann", "provider" to "firebase"))
        // A result screen launched with only a level extra is enough to reach the ranking item in
        // its menu.
        val result = Intent(TestHost.app, QuizResultActivity::class.java).putExtra(QuizResultActivity.BUNDLE_QUIZ_LEVEL, QuestionLevel.LEVEL_1)
        ActivityScenario.launch<QuizResultActivity>(result).use { scenario ->
            scenario.onActivity { shadowOf(it).clickMenuItem(R.id.menu_rank) }
        }
        // The ranking's intent is launched as a plain Activity, and the class check below confirms
        // which screen it named.
        ActivityScenario.launch<Activity>(started()).use { scenario ->
            TestHost.runFor(500)
            scenario.onActivity {
                assertEquals(GameRankingActivity::class.java, it.javaClass)
                // The header shows the logged-in user's own best score, 420, not the top score.
                assertEquals("Your best score: 420", it.view<TextView>(R.id.user_score_textview).text)
                assertEquals(View.GONE, it.view<View>(R.id.ranking_progress_bar).visibility)
                val rows = it.view<RecyclerView>(R.id.ranking_list)
                // Rows are read in descending score order: 900, then 420, then Ann's 0.
                assertEquals(listOf("900", "420", "0"), (0 until rows.childCount).map { i -> rows.getChildAt(i).findViewById<TextView>(R.id.textViewScore)!!.text.toString() })
            }
        }
    }

    @Test
    fun anEmptyRankingStopsLoading() {
        val result = Intent(TestHost.app, QuizResultActivity::class.java).putExtra(QuizResultActivity.BUNDLE_QUIZ_LEVEL, QuestionLevel.LEVEL_1)
        ActivityScenario.launch<QuizResultActivity>(result).use { scenario ->
            scenario.onActivity { shadowOf(it).clickMenuItem(R.id.menu_rank) }
        }
        ActivityScenario.launch<Activity>(started()).use { scenario ->
            TestHost.runFor(500)
            scenario.onActivity {
                // With no stored best score, the header shows 0.
                assertEquals("Your best score: 0", it.view<TextView>(R.id.user_score_textview).text)
                assertEquals(View.GONE, it.view<View>(R.id.ranking_progress_bar).visibility)
                // There are no rows, yet the progress bar is hidden, so loading also ends on an
                // empty result.
                assertEquals(0, it.view<RecyclerView>(R.id.ranking_list).childCount)
            }
        }
    }

    @Test
    fun theUpgradeButtonOpensTheStorePage() {
        ActivityScenario.launch(UpgradeInstructionActivity::class.java).use { scenario ->
            scenario.onActivity { it.view<View>(R.id.upgrade_button).performClick() }
        }
        // This is the same store page URI as the quiz's upgrade paths.
        assertEquals(Uri.parse("market://details?id=com.zaltevia.cinemapp.full"), started().data)
    }

    @Test
    fun theCreditsCloseOnUp() {
        ActivityScenario.launch(activity_credits::class.java).use { scenario ->
            scenario.onActivity {
                assertEquals("Credits", it.view<Toolbar>(R.id.toolbar).title)
                // Clicking the home (Up) item finishes the credits screen.
                shadowOf(it).clickMenuItem(android.R.id.home)
                assertTrue(it.isFinishing)
            }
        }
    }

    @Test
    fun aTapShowsTheGallerysNextPictureAndWrapsRound() {
        // The poster URLs are built on the API URL stored in preferences, so the images load from
        // that server.
        val base = PreferenceHelper.defaultPreference(TestHost.app).getString(PreferenceHelper.API_URL, null)
        val gallery = Intent(TestHost.app, FullImageActivity::class.java)
            .putExtra("PictureList", arrayOf("${base}posters/1001.png", "${base}posters/1002.png", "${base}posters/1003.png"))
            .putExtra("PicturePosition", 0)
        ActivityScenario.launch<FullImageActivity>(gallery).use { scenario ->
            val shown = mutableListOf<Bitmap>()
            // Four taps over three pictures, so the fourth picture shown should be the first
            // again.
            repeat(4) {
                lateinit var image: ImageView
                scenario.onActivity { image = it.view(R.id.fullImageGallery) }
                // Waits up to 50 × 100 ms = 5 s while the view still has no drawable.
                for (wait in 1..50) if (image.drawable == null) TestHost.runFor(100)
                shown += (image.drawable as BitmapDrawable).bitmap
                // A lone ACTION_UP touch counts as the tap that advances to the next picture.
                image.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0f, 0f, 0))
            }
            // The first three bitmaps are all different objects.
            assertEquals(3, shown.take(3).toSet().size)
            // assertSame requires the identical Bitmap object after the wrap, not merely equal
            // content.
            assertSame(shown[0], shown[3])
        }
    }
}
