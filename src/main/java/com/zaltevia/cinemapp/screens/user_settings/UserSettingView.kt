/*
 * A Compose profile screen that shows a signed-in user's name, profile picture and an image
 * picker, or a guest message with a sign-in prompt for an anonymous session, followed by account
 * buttons and a subscription section. Subscription state comes from flows on
 * SubscriptionStatusViewModel, and the user comes from a LiveData on the screen's view model,
 * turned into a flow. A picked gallery image is stored in imageUri state. That state change
 * restarts a keyed effect, which decodes the image and hands its Uri to the view model. A second
 * effect, started once on entry, asks the view model to load the stored image when the session is
 * not anonymous.
 */
package com.zaltevia.cinemapp.screens.user_settings

import android.graphics.Bitmap
import android.graphics.ImageDecoder
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight.Companion.Bold
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.asFlow
import androidx.navigation.NavHostController
import coil.compose.rememberAsyncImagePainter
import com.zaltevia.cinemapp.R
import com.zaltevia.cinemapp.billing.BillingViewModel
import com.zaltevia.cinemapp.billing.ContentResource
import com.zaltevia.cinemapp.billing.SubscriptionStatusViewModel
import com.zaltevia.cinemapp.common.composable.BasicButton
import com.zaltevia.cinemapp.common.composable.GetImageFromFireStore
import com.zaltevia.cinemapp.common.composable.ProfileImageContent
import com.zaltevia.cinemapp.screens.subscriptions.SubscriptionManager

/**
 * openAndPopUp is only passed on to signOut and deleteUser. navigateTo serves the help icon, the
 * sign-in button and SubscriptionManager. navController is used only to pop the back stack from
 * the arrow. The view model defaults to a Hilt instance scoped to the current navigation entry.
 */
@Composable
fun UserSettingView(openAndPopUp: (String, String) -> Unit,
                    navigateTo: (route: String) -> Unit,
                    billingViewModel: BillingViewModel,
                    subscriptionStatusViewModel: SubscriptionStatusViewModel,
                    navController: NavHostController,
                    view: UserSettingModelView = hiltViewModel())
{

    // NONE is the value used until the flow first emits, so SubscriptionManager first renders as
    // if there were no subscription.
    val currentSubscription by subscriptionStatusViewModel.currentSubscription.collectAsState(
        initial = SubscriptionStatusViewModel.CurrentSubscription.NONE)

    val premiumContent by subscriptionStatusViewModel.premiumContent.collectAsState(
        ContentResource("google.com"))

    // The placeholder ContentResource stands in until the flow emits. basicContent is the one
    // handed to SubscriptionManager as its resource.
    val basicContent by subscriptionStatusViewModel.basicContent.collectAsState(
            ContentResource("google.com"))

    val founderContent by subscriptionStatusViewModel.founderContent.collectAsState(
        ContentResource("google.com"))

    // The user read from the database (a "Guest" placeholder until it arrives).
    val user by remember { view.cinemAppUser.asFlow() }.collectAsState(null)

    //image from galery import
    var imageUri by remember { mutableStateOf<Uri?>(null) }
    // Taken during composition so the effect below can reach its contentResolver.
    val context = LocalContext.current
    // Kept across recompositions by remember; it stays null until a picked image has been decoded.
    var bitmap by remember { mutableStateOf<Bitmap?>(null) }

    // GetContent returns the chosen content Uri, or null if the picker is dismissed. A null result
    // clears imageUri, and the effect then does nothing. Picking the same Uri again leaves the key
    // unchanged, so the effect does not run a second time.
    val launcher = rememberLauncherForActivityResult(
        ActivityResultContracts.GetContent()
    ) { uri: Uri? ->

        imageUri = uri
    }

    // Runs once for each picked image; skipped until the user has picked one.
    LaunchedEffect(imageUri) {
        // let skips the whole block while imageUri is null, for example on first composition or
        // after a cancelled pick.
        imageUri?.let {
            // ImageDecoder exists only from API 28, so older devices fall back to the MediaStore
            // call.
            if (Build.VERSION.SDK_INT < 28) {
                bitmap = MediaStore.Images.Media.getBitmap(context.contentResolver, it)


            } else {
                // The source is built from the content resolver and the Uri, and decodeBitmap
                // decodes it in the effect's coroutine.
                val source = ImageDecoder.createSource(context.contentResolver, it)
                bitmap = ImageDecoder.decodeBitmap(source)



            }
            // Both branches pass the picked Uri to the view model for storage.
            view.addImageToStorage(it)

        }
    }

    // Everything stacks from the top, centred across the full width.
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    )
    {
        // The back arrow pops the navigation back stack, and the help action navigates to the
        // "HelpScreen" route.
        TopAppBar(title = {
            Text(
                text = "User Profile",
                color = colorResource(id = R.color.cinemapp_orange_500),
                fontStyle = FontStyle.Normal,
                fontSize = 18.sp,
                fontWeight = Bold,
                fontFamily = FontFamily(Font(R.font.amplesoft))
            )
        },
            Modifier
                .fillMaxWidth(),
            navigationIcon = {
                IconButton(onClick = { navController.popBackStack() }) {
                    Icon(
                        painter = painterResource(id = R.drawable.ic_arrow_back),
                        contentDescription = "icon",
                        tint = colorResource(id = R.color.cinemapp_orange_500)
                    )
                }
            },
            actions = {
                IconButton(onClick = { navigateTo("HelpScreen") })
                {
                    Icon(
                        painter = painterResource(id = R.drawable.ic_help),
                        contentDescription = null,
                        tint = colorResource(id = R.color.cinemapp_orange_500)
                    )
                }
            }
        )
        // The branch depends on the view model's anonymous flag as read at composition. Signed-in
        // users get their name, picture and picker, and anonymous users get the guest layout.
        if (!view.isanonymous.value)
        {
            // While user is still null, orEmpty formats the string with an empty display name
            // instead of failing.
            Text(
                text = stringResource(R.string.user_name, user?.display_name.orEmpty()),
                color = MaterialTheme.colors.primary,
                fontSize = 22.sp,
                fontFamily = FontFamily(Font(R.font.amplesoft))
            )
            // The lambda's argument is given to Coil as the image model. It is drawn cropped into
            // a 100dp circle.
            GetImageFromFireStore(
                createProfileImageContent = {
                    // The stored image, or the anonymous picture while there is none.
                    Image(
                        painter = rememberAsyncImagePainter(it, error = painterResource(id = R.drawable.anonymous_user)),
                        contentDescription = null,
                        modifier = Modifier
                            .clip(CircleShape)
                            .size(100.dp)
                            .background(Color.Transparent),
                        contentScale = ContentScale.Crop)
                }
            )
            // Opens the system content picker limited to image MIME types, and the result arrives
            // in the launcher callback above.
            BasicButton(text = R.string.pick_image, Modifier, action =
            {
                launcher.launch("image/*")
            }
            )
        } else{
            Text(
                text = stringResource(R.string.guest_session),
                color = MaterialTheme.colors.primary,
                fontSize = 22.sp,
                fontFamily = FontFamily(Font(R.font.amplesoft))
            )
            // The guest layout shows the profile image composable with an empty string and false
            // instead of a stored picture.
            ProfileImageContent("", false)
            Spacer(
                modifier = Modifier
                    .height(5.dp)
                    .fillMaxSize()
            )
        }

        //buttons sign in sign out and delete
        if (view.isanonymous.value)
        {
            // Sends the anonymous user to the "AuthUIView" route to sign in.
            BasicButton(
                text = R.string.sign_in,
                Modifier, {
                    navigateTo("AuthUIView")
                })
            Spacer(modifier = Modifier
                .height(25.dp)
                .fillMaxSize())
            // The explanation is centred, and its 30sp line height leaves room between the wrapped
            // 22sp lines.
            Text(
                text = stringResource(id = R.string.text_why_sign_in),
                modifier = Modifier.padding(3.dp),
                color = MaterialTheme.colors.primary,
                fontSize = 22.sp,
                fontFamily = FontFamily(Font(R.font.amplesoft)),
                textAlign = TextAlign.Center,
                lineHeight = 30.sp
            )
        }
        else
        {
            // Sign-out and delete sit side by side. Each passes openAndPopUp so the view model can
            // move to another screen once its work is done.
            Row(modifier = Modifier,
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            )
            {
                // The 3dp end padding here and the 3dp start padding on the next button leave a
                // 6dp gap between them.
                BasicButton(
                    text = R.string.sign_out,
                    Modifier.padding(end = 3.dp),
                    { view.signOut(openAndPopUp) })

                BasicButton(
                    text = R.string.delete_profile,
                    Modifier.padding(start = 3.dp),
                    { view.deleteUser(openAndPopUp) })
            }
        }

        Spacer(modifier = Modifier
            .fillMaxWidth()
            .height(10.dp))
        // This divider and the one after SubscriptionManager frame the subscription section, each
        // with 10dp spacers on both sides.
        Divider(
            modifier = Modifier.padding(
                start = 3.dp,
                top = 0.dp,
                end = 3.dp,
                bottom = 0.dp
            ),
            color = colorResource(id = R.color.cinemapp_orange_700),
            thickness = 3.dp
        )
        // SubscriptionManager receives the collected current subscription, the basic content, the
        // billing view model and navigateTo, so it can render plans and navigate on its own.
        Spacer(modifier = Modifier.fillMaxWidth().height(10.dp))

        //Subscription Manager
        SubscriptionManager(
            currentSubscription = currentSubscription,
            resource = basicContent,
            billingViewModel = billingViewModel,
            navigateTo =navigateTo )
        Spacer(modifier = Modifier.fillMaxWidth().height(10.dp))
        Divider(
            modifier = Modifier.padding(
                start = 3.dp,
                top = 0.dp,
                end = 3.dp,
                bottom = 0.dp
            ),
            color = colorResource(id = R.color.cinemapp_orange_700),
            thickness = 3.dp
        )
        Spacer(modifier = Modifier.fillMaxWidth().height(10.dp))
    }
    // A constant key means this runs once when the screen enters composition, not on each
    // recomposition. It runs again only if the screen leaves and re-enters composition.
    LaunchedEffect(key1 = true)
    {
        // The flag is read only at that moment. If the session stops being anonymous while the
        // screen stays shown, the stored image is not requested here.
        if(!view.isanonymous.value){
            view.getImageFromDatabase()
        }
    }
}
