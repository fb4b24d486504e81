/*
 * Info page of the person screen. Once the view exists, it reads the trakt id from the host
 * activity's intent and asks PersonPresenter to load the person. The presenter calls back
 * onTraktLoaded, which fills the backdrop, headshot, name, age/birthplace/biography text, trailers
 * and the IMDb and Wikipedia buttons. Scrolling moves the backdrop with a parallax effect and
 * fades the toolbar color in through the host's ToolbarActivity. The presenter is detached in
 * onDestroy.
 */
package com.binaryfork.movies.ui.person

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.binaryfork.movies.Args
import com.binaryfork.movies.R
import com.binaryfork.movies.model.trakt.entities.Person
import com.binaryfork.movies.ui.ToolbarActivity
import com.binaryfork.movies.util.Extensions
import com.binaryfork.movies.util.ImageLoader
import com.binaryfork.movies.util.Intents
import com.binaryfork.movies.util.TextStyleSpan
import com.binaryfork.spanny.Spanny

import kotlinx.android.synthetic.main.person_fragment.*

import org.joda.time.DateTime
import org.joda.time.Period

import timber.log.Timber

class PersonFragment : Fragment(), PersonPresenter.PersonView {

    /**
     * Built at field initialization with this fragment as its view, so results are delivered to
     * onTraktLoaded.
     */
    val presenter: PersonPresenter = PersonPresenter(this)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.person_fragment, container, false)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val color = resources.getColor(R.color.colorPrimary)
        scrollView.setOnScrollChangedListener { _, _ ->
            val scrollY = scrollView.scrollY
            // The backdrop moves at half the scroll speed, which gives the parallax effect.
            backdrop.translationY = scrollY * 0.5f
            // Scroll progress relative to the backdrop height. For example, scrollY 150 with a 300
            // px backdrop gives 0.5, which is passed to adjustAlpha. Once the backdrop is fully
            // scrolled past (above 1), the plain primary color is used.
            val percent = scrollY.toFloat() / backdrop.height
            if (percent <= 1) {
                val alphaColor = Extensions.adjustAlpha(color, percent)
                (activity as ToolbarActivity).setToolbarColor(alphaColor)
            } else {
                (activity as ToolbarActivity).setToolbarColor(color)
            }
            Timber.i("scrly " + percent)
        }
        val traktId = activity.intent.getStringExtra(Args.TRAKT_ID)
        presenter.loadTrakt(traktId)
    }

    override fun onTraktLoaded(person: Person) {
        ImageLoader.load(context, person.images.fanart.thumb, backdrop)
        ImageLoader.load(context, person.images.headshot.thumb, poster)
        poster.setOnClickListener { Intents.startPersonImagesActivity(activity, person.ids.tmdb) }

        textTitle.text = person.name

        // Builds on whatever text textDescription already holds; the info parts are appended after
        // it.
        val info = Spanny(textDescription.text.toString())
        if (person.birthday != null) {
            // Age is the whole years between birthday and now. For example, 30 years and 11 months
            // gives "30".
            info.append("AGE ", TextStyleSpan(R.style.Text_InfoHeader))
                    .append(Period(person.birthday, DateTime()).years.toString())
        }
        if (!person.birthplace.isNullOrBlank()) {
            info.append("  BORN ", TextStyleSpan(R.style.Text_InfoHeader))
                    .append(person.birthplace)
        }

        if (!person.biography.isNullOrBlank()) {
            info.append("\n\n")
                    .append(person.biography, TextStyleSpan(R.style.Text_Info))
        }
        textDescription.text = info
        youtubeLayout.loadTrailers(person.name)
        youtubeLayout.visibility = View.VISIBLE

        buttonImdb.setOnClickListener {
            // Without a stored IMDb id, the button falls back to an IMDb search by the person's
            // name.
            if (person.ids.imdb.isNullOrBlank()) {
                Intents.searchImdbPerson(context, person.name)
            } else {
                Intents.openImdbPerson(context, person.ids.imdb)
            }
        }

        buttonWiki.setOnClickListener {
            Intents.searchWikipedia(context, person.name)
        }

        // Stores the loaded trakt id in the intent, so PersonActivity saves it in
        // onSaveInstanceState.
        activity.intent.putExtra(Args.TRAKT_ID, person.ids.trakt.toString())
    }

    override fun onDestroy() {
        presenter.detach()
        super.onDestroy()
    }
}
