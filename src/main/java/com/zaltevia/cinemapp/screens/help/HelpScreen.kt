/*
 * Shows a static help screen. A top bar has a back button that pops the navigation back stack.
 * Below it are a contact email link, a policy link, the logo, the product name and a fixed version
 * label. Each link is an annotated string tagged "URL", but its click handler does not read that
 * annotation. Instead, the handler builds its own ACTION_VIEW intent with the same URI written out
 * again, so each annotation and its intent must be kept in step by hand.
 */
package com.zaltevia.cinemapp.screens.help

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.text.BasicText
import androidx.compose.material.Divider
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController
import com.zaltevia.cinemapp.R

@Composable
fun HelpScreen(navController: NavHostController){

    // Read here, in composable scope, because stringResource cannot be called inside the
    // annotated-string builder; its length also sets the policy annotation's range below.
    val policyText = stringResource(R.string.policy_link)

    val logo = painterResource(id = R.drawable.logo_image)

    // Both link clicks launch their intents through this launcher, and the started activity's
    // result comes back to this callback.
    val mLauncher = rememberLauncherForActivityResult(contract = ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
        if (result.resultCode == Activity.RESULT_OK) {

        }
    }

    val annotatedEmailLink = buildAnnotatedString {
        withStyle(SpanStyle(fontSize = 16.sp, color = Color.Blue)) {
            append("info@vendor.example")
        }
        // The range 0 to 19 is exactly the length of the appended address (4 + 1 + 6 + 1 + 7
        // characters), so the whole visible text is annotated; changing the address means changing
        // this end index too.
        addStringAnnotation(
            tag = "URL",
            annotation = "mailto:info@vendor.example",
            start = 0,
            end = 19,
            )
    }

    val annotatedPolicyLink = buildAnnotatedString {

        // A new FontFamily is built on every recomposition of this builder, as are the ones passed
        // to each Text below.
        val myCustomFont = FontFamily(Font(R.font.amplesoft))

        // MaterialTheme.colors can be read here because buildAnnotatedString runs inline within
        // the composable.
        withStyle(SpanStyle(fontSize = 28.sp, fontWeight = FontWeight.Bold , color = MaterialTheme.colors.primary, fontFamily = myCustomFont)) {
            append(policyText)
        }
        // Using policyText.length makes the annotation cover the full localized string, whatever
        // its length in each language.
        addStringAnnotation(
            tag = "URL",
            annotation = "http://www.app-vendor.example/policy.html",
            start = 0,
            end = policyText.length,
        )
    }

    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally) {

        // The title slot is left empty, so the bar shows only the back icon.
        TopAppBar(
            title = {  },
            modifier = Modifier.fillMaxWidth(),
            navigationIcon = {
                IconButton(onClick = { navController.popBackStack() }) {
                    androidx.compose.material.Icon(
                        imageVector = ImageVector.vectorResource(id = R.drawable.outline_arrow_back_24),
                        contentDescription = "Back"
                    )
                }
            })
        Divider(modifier = Modifier.fillMaxWidth(),
            thickness = 5.dp)
        // The height is 15% of the current screen height, e.g. 800 dp gives a 120 dp gap; it is
        // recomputed from the configuration, so it follows rotation.
        Spacer(modifier = Modifier
            .fillMaxWidth()
            .height(LocalConfiguration.current.screenHeightDp.dp * 0.15f))
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(5.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally){
            Text(text = stringResource(id = R.string.get_help),
                color = MaterialTheme.colors.primary,
                fontSize = 28.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = FontFamily(Font(R.font.amplesoft)),
                style = TextStyle(letterSpacing = 0.sp))
            // The whole text is clickable, not just the annotated range, and the click ignores the
            // annotation.
            BasicText(text = annotatedEmailLink,
                modifier = Modifier.clickable {
                    // This URI repeats the email annotation's value and must match it.
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse("mailto:info@vendor.example"))
                    mLauncher.launch(intent)
                } )
            // With no explicit height, this spacer's height comes only from padding on both sides:
            // 10 dp top and bottom gives 20 dp.
            Spacer(modifier = Modifier
                .padding(10.dp)
                .fillMaxWidth())
            BasicText(text = annotatedPolicyLink,
                modifier = Modifier.clickable {
                // This URI repeats the policy annotation's value and must match it.
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse("http://www.app-vendor.example/policy.html"))
                mLauncher.launch(intent)
            } )
            Spacer(modifier = Modifier
                .fillMaxWidth()
                .height(LocalConfiguration.current.screenHeightDp.dp * 0.15f))
            Image(painter = logo,
                contentDescription = "Cinemapp Logo",
                modifier = Modifier.size(100.dp),
                contentScale = ContentScale.Fit)
            // Padding of 2 dp on each side gives a 4 dp gap.
            Spacer(modifier = Modifier
                .padding(2.dp)
                .fillMaxWidth())
            Text(text = stringResource(id = R.string.zaltevia_product),
                color = MaterialTheme.colors.primary,
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = FontFamily(Font(R.font.amplesoft)),
                style = TextStyle(letterSpacing = 0.sp))
            // Padding of 8 dp on each side gives a 16 dp gap.
            Spacer(modifier = Modifier
                .padding(8.dp)
                .fillMaxWidth())
            // The version values are fixed in this string rather than read from the installed
            // package, so they must be edited by hand with each release.
            Text(text = "Version Name : 7.0.1\n" +
                        "Version Code : 701",
                color = Color.Gray,
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = FontFamily(Font(R.font.amplesoft)),
                style = TextStyle(letterSpacing = 0.sp))

        }
    }
}
