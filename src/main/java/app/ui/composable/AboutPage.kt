/*
 * Pairs each of three about-screen pages with drawable and string resource ids for its image,
 * title and message, plus an optional link string id that only the third page sets.
 */
package app.ui.composable

import com.telvivik.mobile.R

sealed class AboutPage(
    val image: Int,
    val header: Int,
    val text: Int,
    val link: Int?
) {
    object first : AboutPage(
        R.drawable.about_smartphone_up,
        R.string.about_page_1_title,
        R.string.about_page_1_message,
        null
    )

    object second : AboutPage(
        R.drawable.about_smartphone_down,
        R.string.about_page_2_title,
        R.string.about_page_2_message,
        null
    )

    object third : AboutPage(
        R.drawable.about_laptop,
        R.string.about_page_3_title,
        R.string.about_page_3_message,
        R.string.about_page_3_link
    )
}
