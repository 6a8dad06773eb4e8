package unnamed

import android.app.Application
import android.content.ComponentName
import android.content.Context
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.navigation.compose.rememberNavController
import androidx.room.Room
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.google.gson.Gson
import com.zaltevia.cinemapp.PreferenceHelper
import com.zaltevia.cinemapp.account.AccountService
import com.zaltevia.cinemapp.billing.BillingClientLifecycle
import com.zaltevia.cinemapp.billing.BillingLocalDataSource
import com.zaltevia.cinemapp.billing.BillingRemoteDataSource
import com.zaltevia.cinemapp.billing.BillingRepository
import com.zaltevia.cinemapp.billing.SubscriptionStatusViewModel
import com.zaltevia.cinemapp.common.UserStore
import com.zaltevia.cinemapp.firebase.FirebaseRepository
import com.zaltevia.cinemapp.firebase.ResourceFirebase
import com.zaltevia.cinemapp.firebase.ServerFunctions
import com.zaltevia.cinemapp.firebase.db.AppDatabase
import com.zaltevia.cinemapp.model.LogServiceImpl
import com.zaltevia.cinemapp.model.classes.CinemAppUser
import com.zaltevia.cinemapp.model.classes.InterestData
import com.zaltevia.cinemapp.model.classes.LimitsClass
import com.zaltevia.cinemapp.model.classes.User
import com.zaltevia.cinemapp.model.repository.ApiRepository
import com.zaltevia.cinemapp.model.service.api.FavoriteCinema
import com.zaltevia.cinemapp.model.service.api.FavoriteCinemas
import com.zaltevia.cinemapp.model.service.api.FavoriteMovie
import com.zaltevia.cinemapp.model.service.api.FavoriteMovies
import com.zaltevia.cinemapp.model.service.api.MovieShowtimes
import com.zaltevia.cinemapp.model.service.api.Movies
import com.zaltevia.cinemapp.model.service.api.Trailer
import com.zaltevia.cinemapp.modules.ApiModule
import com.zaltevia.cinemapp.modules.ServiceModule
import com.zaltevia.cinemapp.screens.moviedetails.MovieDetailsViewModel
import com.zaltevia.cinemapp.server.ShowtimesServer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * MovieDetailsScreen with its view model built by hand (ApiRepository on the local ShowtimesServer,
 * a recording FirebaseRepository, a signed-in user): the details load once, the trailer button
 * navigates to its FullScreenView route, the Screens tab lists the cinemas, the buttons reach the
 * view model; a movie saved in movie_data for this id is shown as saved.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MovieDetailsScreenTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private val context: Context = ApplicationProvider.getApplicationContext()
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    private lateinit var repo: ApiRepository

    /** Records the calls; answers one saved favourite (another movie) and interest counts 3 and 2. */
    private class RecordingFirebase : FirebaseRepository {
        val calls = mutableListOf<String>()
        val interests = mutableListOf<Triple<String, String, InterestData>>()
        override fun setUserInterest(movieId: String, interestType: String, interestData: InterestData): Flow<ResourceFirebase<String>> {
            interests += Triple(movieId, interestType, interestData); return flowOf(ResourceFirebase.Success("ok"))
        }
        override fun getUserInterestMovie(movieId: String, direction: String): Flow<ResourceFirebase<String>> {
            calls += "getUserInterestMovie $movieId $direction"; return flowOf(ResourceFirebase.Success("No"))
        }
        override fun getNumberMovieInterest(movieId: String, direction: String): Flow<ResourceFirebase<Int>> {
            calls += "getNumberMovieInterest $movieId $direction"
            return flowOf(ResourceFirebase.Success(if (direction == "interest") 3 else 2))
        }
        override fun deleteUserInterest(movieId: String, interestType: String): Flow<ResourceFirebase<String>> {
            calls += "deleteUserInterest $movieId $interestType"; return flowOf(ResourceFirebase.Success("ok"))
        }
        override fun getUserFavoriteMovieStatus(): Flow<ResourceFirebase<ArrayList<FavoriteMovies>>> {
            calls += "getUserFavoriteMovieStatus"
            return flowOf(ResourceFirebase.Success(arrayListOf(FavoriteMovies("k1", FavoriteMovie("k1", imdbCode = "tt0000001")))))
        }
        override fun getUserFavoriteCinemaStatus(): Flow<ResourceFirebase<ArrayList<FavoriteCinemas>>> = emptyFlow()
        override fun insertMovieIntoUserFav(favMov: FavoriteMovie): Flow<ResourceFirebase<String>> {
            calls += "insertMovieIntoUserFav ${favMov.imdbCode}"; return flowOf(ResourceFirebase.Success("ok"))
        }
        override fun removeUserFavoriteMovie(movieKeyId: String): Flow<ResourceFirebase<String>> = emptyFlow()
        override fun removeUserFavoriteCinema(cinemaKeyId: String): Flow<ResourceFirebase<String>> = emptyFlow()
        override fun getNumberCinemasMovies(): Flow<ResourceFirebase<Long>> = emptyFlow()
        override fun getNumberFavoritesMovies(): Flow<ResourceFirebase<Long>> {
            calls += "getNumberFavoritesMovies"; return flowOf(ResourceFirebase.Success(1L))
        }
        override fun addImageToUserProfile(imageUrl: String): Flow<ResourceFirebase<String>> = emptyFlow()
        override fun getUser(): Flow<CinemAppUser> = emptyFlow()
        override fun getFirebaseDBUser(): Flow<ResourceFirebase<CinemAppUser>> = emptyFlow()
        override fun addUserDataToDB(user: CinemAppUser): Flow<ResourceFirebase<String>> = emptyFlow()
        override fun insertCinemaIntoUserFav(favCin: FavoriteCinema): Flow<ResourceFirebase<String>> = emptyFlow()
        override fun addSingleDataToUser(child: String, valueToAdd: String, idDouble: Boolean): Flow<ResourceFirebase<String>> = emptyFlow()
        override suspend fun addSingleDataToUserNN(child: String, valueToAdd: String, idDouble: Boolean): ResourceFirebase<Boolean> = ResourceFirebase.Success(true)
        override fun getLimitsAndSubscriptionText(): Flow<ResourceFirebase<LimitsClass>> = emptyFlow()
    }

    /** A signed-in user with an e-mail account (not a guest). */
    private class SignedInAccount : AccountService {
        override val currentUserId = "u1"
        override val hasUser = true
        override var locationString = ""
        override val currentUser: Flow<User> = emptyFlow()
        override suspend fun createAnonymousAccount() {}
        override suspend fun signOut() {}
        override suspend fun deleteAccount() {}
        override fun isAnonymous() = false
    }

    @Before
    fun setUp() {
        val base = ShowtimesServer.start()
        PreferenceHelper.defaultPreference(context).edit().putString(PreferenceHelper.API_URL, base)
            .putString(PreferenceHelper.ISP_URL, base).putString(PreferenceHelper.TMDB_URL, base + "tmdb/3/").commit()
        val client = ServiceModule.provideOkHttpClient(ApiModule.provideLoggingInterceptor())
        repo = ApiRepository(ApiModule.provideMovieAppService(ApiModule.provideRetrofit(client, context)), context)
        // The position the splash screen saves: the centre of the made-up data.
        runBlocking {
            UserStore(context).saveUserLatitude("51.4545")
            UserStore(context).saveUserLongitude("-2.5879")
            // DataStore outlives a test in this class: no saved movie unless a test saves one.
            UserStore(context).saveMoviShowtime("")
        }
        shadowOf(context.packageManager).addActivityIfNotPresent(ComponentName(context, ComponentActivity::class.java))
    }

    @After
    fun tearDown() {
        scope.cancel()
        ShowtimesServer.stop()
    }

    private fun subscriptionStatusViewModel(): SubscriptionStatusViewModel {
        val db = Room.inMemoryDatabaseBuilder(context, AppDatabase::class.java).allowMainThreadQueries().build()
        return SubscriptionStatusViewModel(
            BillingRepository(BillingLocalDataSource(db.subscriptionStatusDao()), BillingRemoteDataSource(ServerFunctions()),
                BillingClientLifecycle(context, scope), scope)
        )
    }

    private fun waitForText(text: String) = compose.waitUntil(20_000) {
        compose.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty()
    }

    @Test
    fun loadsOnceShowsTheTrailerAndTheCinemasAndReachesTheViewModel() {
        val firebase = RecordingFirebase()
        val viewModel = MovieDetailsViewModel(repo, firebase, SignedInAccount(), context, LogServiceImpl())
        val routes = mutableListOf<String>()
        val statusViewModel = subscriptionStatusViewModel()

        ActivityScenario.launch(ComponentActivity::class.java).onActivity { activity ->
            activity.setContent {
                MovieDetailsScreen(
                    navigate = { routes += it },
                    moviedata = "tt9100101",
                    navController = rememberNavController(),
                    subscriptionStatusViewModel = statusViewModel,
                    viewModel = viewModel
                )
            }
        }

        // Details from the API (nothing saved in movie_data), user state from Firebase.
        waitForText("Harbour of Glass")
        compose.onNodeWithText("Ines Varga").assertExists()
        waitForText("3 interested, 2 not interested (5 in all)")
        assertEquals("hG7x2LqP0aE", viewModel.trailerAddress.value)
        assertEquals(1, viewModel.numberMoviesSaved.value)

        // The trailer preview's button opens the FullScreenView route.
        compose.onNodeWithText("Trailers").performScrollTo().performClick()
        compose.onNode(SemanticsMatcher("plain button") {
            it.config.contains(SemanticsActions.OnClick) &&
                !it.config.contains(SemanticsProperties.Text) && !it.config.contains(SemanticsProperties.ContentDescription)
        }).performScrollTo().performClick()
        assertEquals(listOf("FullScreenView/videoid=hG7x2LqP0aE"), routes)

        // Today's showtimes of the movie, by cinema (501, 503 and 512 show it).
        compose.onNodeWithText("Screens").performScrollTo().performClick()
        waitForText("Quayside Picturehouse")
        compose.onNodeWithText("Castle Green Cinema").assertExists()

        // Interest is written under the IMDb id with the saved position.
        compose.onNodeWithText("Interested").performScrollTo().performClick()
        compose.waitForIdle()
        assertEquals("tt9100101", firebase.interests.single().first)
        assertEquals("interest", firebase.interests.single().second)
        assertEquals("51.4545", firebase.interests.single().third.locationLat)

        // Default limits let a user with no plan save no movie, so the limit dialog opens instead.
        compose.onNodeWithText("Add to favourites").performScrollTo().performClick()
        waitForText("Favourite movies limit")

        // Each load ran once, through all the recompositions above.
        compose.waitForIdle()
        assertEquals(1, firebase.calls.count { it == "getUserFavoriteMovieStatus" })
        assertEquals(1, firebase.calls.count { it == "getNumberMovieInterest tt9100101 interest" })
        assertEquals(1, firebase.calls.count { it == "getNumberFavoritesMovies" })
    }

    @Test
    fun aMovieSavedForThisIdIsShownWithoutAskingTheApi() {
        // What the What's On cards save in movie_data before navigating here.
        val saved = MovieShowtimes("", Movies(id = "1001", title = "Saved+Title", imdb_id = "tt9100101", trailers = arrayOf(Trailer())))
        runBlocking { UserStore(context).saveMoviShowtime(Gson().toJson(saved)) }
        val viewModel = MovieDetailsViewModel(repo, RecordingFirebase(), SignedInAccount(), context, LogServiceImpl())
        val statusViewModel = subscriptionStatusViewModel()

        ActivityScenario.launch(ComponentActivity::class.java).onActivity { activity ->
            activity.setContent {
                MovieDetailsScreen({}, "tt9100101", rememberNavController(), statusViewModel, viewModel)
            }
        }

        waitForText("Saved Title")
        assertEquals("Saved+Title", viewModel.movieData.value.movieDetails?.title)
    }
}
