/*
 * Reports user actions to Crashlytics Answers, one function per action, each building an event and
 * logging it on the shared Answers instance in a single expression. Screen lifecycles go out as
 * level start and end events, sign-in as a login event and ratings as rating events. Every other
 * function logs a named custom event whose attributes say which item, position or button was
 * involved. Several functions share one event name and differ in an attribute value, so those
 * actions group under one event. Nothing is stored here, and calls may come in any order.
 */
package com.binaryfork.movies.util.analytics

import com.binaryfork.movies.BaseApp
import com.crashlytics.android.answers.Answers
import com.crashlytics.android.answers.CustomEvent
import com.crashlytics.android.answers.LevelEndEvent
import com.crashlytics.android.answers.LevelStartEvent
import com.crashlytics.android.answers.LoginEvent
import com.crashlytics.android.answers.RatingEvent

object Stat {

    /**
     * Tags the login with the country name of the configuration's locale, shown in the device's
     * default language, and always marks it successful.
     */
    fun login() = Answers.getInstance().logLogin(LoginEvent()
            .putCustomAttribute("LocaleCountry", BaseApp.themedContext.resources.configuration.locale.displayCountry)
            .putSuccess(true))


    /**
     * Uses the class's simple name as the level name, so a start here and an activityEnd call with
     * the same class pair up under one name. An anonymous class has an empty simple name.
     */
    fun activityStart(clazz: Class<Any>) = Answers.getInstance().logLevelStart(LevelStartEvent()
            .putLevelName(clazz.simpleName))

    fun activityEnd(clazz: Class<Any>) = Answers.getInstance().logLevelEnd(LevelEndEvent()
            .putLevelName(clazz.simpleName))


    /**
     * The rating goes in as a number; title and type become the content name and content type.
     */
    fun rating(rating: Int, title: String, type: String) = Answers.getInstance().logRating(RatingEvent()
            .putRating(rating)
            .putContentName(title)
            .putContentType(type))

    fun openEntity(title: String, source: String, type: String) =
            Answers.getInstance().logCustom(CustomEvent("OpenEntity")
                    .putCustomAttribute("source", source)
                    .putCustomAttribute("type", type))


    /**
     * Position goes in as a number, while the flag is turned into the text true or false, because
     * custom attributes take strings or numbers. isBigPoster is false unless the caller sets it.
     */
    fun openListEntity(title: String, source: String, type: String, position: Int, isBigPoster: Boolean = false) =
            Answers.getInstance().logCustom(CustomEvent("OpenListEntity")
                    .putCustomAttribute("source", source)
                    .putCustomAttribute("type", type)
                    .putCustomAttribute("position", position)
                    .putCustomAttribute("isBigPoster", isBigPoster.toString()))

    /**
     * Same attributes as openRedditMain; the event name is what separates the two.
     */
    fun openRedditSocial(title: String, subreddit: String, position: Int, clickOnLink: Boolean) =
            Answers.getInstance().logCustom(CustomEvent("OpenRedditSocial")
                    .putCustomAttribute("subreddit", subreddit)
                    .putCustomAttribute("position", position)
                    .putCustomAttribute("clickOnLink", clickOnLink.toString()))


    fun openRedditMain(title: String, subreddit: String, position: Int, clickOnLink: Boolean) =
            Answers.getInstance().logCustom(CustomEvent("OpenRedditMain")
                    .putCustomAttribute("subreddit", subreddit)
                    .putCustomAttribute("position", position)
                    .putCustomAttribute("clickOnLink", clickOnLink.toString()))


    /**
     * The username is sent as an attribute value, so each distinct user shows up as its own value
     * in the report.
     */
    fun openTraktSocial(username: String, position: Int) =
            Answers.getInstance().logCustom(CustomEvent("OpenTraktSocial")
                    .putCustomAttribute("username", username)
                    .putCustomAttribute("position", position))


    fun openImgurSocial(title: String, position: Int) =
            Answers.getInstance().logCustom(CustomEvent("OpenImgurSocial")
                    .putCustomAttribute("position", position))

    fun openYoutubeMain(title: String, position: Int) =
            Answers.getInstance().logCustom(CustomEvent("OpenYoutubeMain")
                    .putCustomAttribute("position", position))


    fun openYoutubeEntity(title: String, position: Int) =
            Answers.getInstance().logCustom(CustomEvent("OpenYoutubeEntity")
                    .putCustomAttribute("position", position))


    fun clickYoutubeSearch(title: String, position: Int) =
            Answers.getInstance().logCustom(CustomEvent("ClickYoutubeSearch")
                    .putCustomAttribute("position", position))

    // open popup

    fun clickPopup(type: String) =
            Answers.getInstance().logCustom(CustomEvent("ClickPopup")
                    .putCustomAttribute("type", type))


    /**
     * The title is reported under the key list, next to the popup type.
     */
    fun selectPopupList(title: String, type: String) =
            Answers.getInstance().logCustom(CustomEvent("SelectPopupList")
                    .putCustomAttribute("list", title)
                    .putCustomAttribute("type", type))

    // click buttons

    fun clickMainButon(button: String) =
            Answers.getInstance().logCustom(CustomEvent("ClickMainButon")
                    .putCustomAttribute("button", button))


    fun openCollection(title: String) =
            Answers.getInstance().logCustom(CustomEvent("OpenCollection")
                    .putCustomAttribute("title", title))


    /**
     * The four clickSocial functions share the ClickSocialButon event and differ in the button
     * value: trakt, tomato, reddit or imgur.
     */
    fun clickSocialTrakt() =
            Answers.getInstance().logCustom(CustomEvent("ClickSocialButon")
                    .putCustomAttribute("button", "trakt"))


    fun clickSocialTomato() =
            Answers.getInstance().logCustom(CustomEvent("ClickSocialButon")
                    .putCustomAttribute("button", "tomato"))


    fun clickSocialReddit() =
            Answers.getInstance().logCustom(CustomEvent("ClickSocialButon")
                    .putCustomAttribute("button", "reddit"))

    fun clickSocialImgur() =
            Answers.getInstance().logCustom(CustomEvent("ClickSocialButon")
                    .putCustomAttribute("button", "imgur"))


    /**
     * Both theme functions log ThemeChange, with dark or light as the theme value.
     */
    fun changeThemeToDark() =
            Answers.getInstance().logCustom(CustomEvent("ThemeChange")
                    .putCustomAttribute("theme", "dark"))


    fun changeThemeToLight() =
            Answers.getInstance().logCustom(CustomEvent("ThemeChange")
                    .putCustomAttribute("theme", "light"))


    // reminder

    fun clickReminder() =
            Answers.getInstance().logCustom(CustomEvent("InfoButton")
                    .putCustomAttribute("button", "reminder"))

    /**
     * Logged as ReminderButton with the caller's type, apart from the InfoButton event that
     * clickReminder sends.
     */
    fun reminderButton(type: String) =
            Answers.getInstance().logCustom(CustomEvent("ReminderButton")
                    .putCustomAttribute("type", type))

    // movie

    fun clickShortcut() =
            Answers.getInstance().logCustom(CustomEvent("InfoButton")
                    .putCustomAttribute("button", "shortcut"))


    /**
     * clickReminder, clickShortcut, clickTrivia, clickWiki and clickBoxOffice all log InfoButton,
     * told apart by the button value.
     */
    fun clickTrivia() =
            Answers.getInstance().logCustom(CustomEvent("InfoButton")
                    .putCustomAttribute("button", "trivia"))


    fun clickWiki() =
            Answers.getInstance().logCustom(CustomEvent("InfoButton")
                    .putCustomAttribute("button", "wiki"))


    fun clickBoxOffice() =
            Answers.getInstance().logCustom(CustomEvent("InfoButton")
                    .putCustomAttribute("button", "boxoffice"))


    fun clickShare(type: String) =
            Answers.getInstance().logCustom(CustomEvent("Share")
                    .putCustomAttribute("type", type))


    /**
     * Logs the event with no attributes, so the report carries just the number of times it fired.
     */
    fun clickSavePhoto() =
            Answers.getInstance().logCustom(CustomEvent("SavePhotoButton"))


    fun clickPlay(type: String) =
            Answers.getInstance().logCustom(CustomEvent("PlayButton")
                    .putCustomAttribute("type", type))


    fun rateClick(type: String) =
            Answers.getInstance().logCustom(CustomEvent("RateButton")
                    .putCustomAttribute("type", type))


    // drawer

    fun drawerClick(type: String) =
            Answers.getInstance().logCustom(CustomEvent("DrawerButton")
                    .putCustomAttribute("type", type))


    fun prefClick(type: String) =
            Answers.getInstance().logCustom(CustomEvent("PrefsButton")
                    .putCustomAttribute("type", type))


    // user

    fun userOpened(isMe: Boolean) =
            Answers.getInstance().logCustom(CustomEvent("UserOpened")
                    .putCustomAttribute("isMe", isMe.toString()))


    fun userButtonClick(type: String) =
            Answers.getInstance().logCustom(CustomEvent("UserButton")
                    .putCustomAttribute("type", type))


    /**
     * The preference key itself becomes the attribute name and its state the value. For example,
     * prefStat("pref_home_reddit", false) sends pref_home_reddit = false under PrefsOptions.
     */
    fun prefStat(type: String, enabled: Boolean) =
            Answers.getInstance().logCustom(CustomEvent("PrefsOptions")
                    .putCustomAttribute(type, enabled.toString()))
}
