/*
 * Runs a swipeable stack of recommendation cards that the user can skip, hide or rate. onCreate
 * wires up the toolbar, adapter and swipe listener, then posts a step that pads the stack from its
 * measured width and asks the presenter for movie recommendations. Results come back through
 * onLoaded, which appends cards. Failures come back through onError, which offers a reload. The
 * listener keeps two local variables shared across its callbacks: the area shown on the label
 * during the current swipe, and the index of the card on top.
 */
package com.binaryfork.movies.ui.recommend

import android.os.Bundle
import android.support.design.widget.Snackbar
import android.support.v7.widget.Toolbar
import android.widget.TextView

import com.binaryfork.movies.R
import com.binaryfork.movies.model.trakt.entities.TraktEntity
import com.binaryfork.movies.model.trakt.entities.TraktShow
import com.binaryfork.movies.model.trakt.enums.Type
import com.binaryfork.movies.ui.BaseStatsActivity
import com.binaryfork.movies.ui.dialogs.TraktSyncDialog
import com.binaryfork.movies.util.AndroidUtils
import com.binaryfork.movies.util.Intents
import com.wenchao.cardstack.CardStack

class RecommendActivity : BaseStatsActivity(), RecommendPresenter.RecommendView {

    val presenter = RecommendPresenter(this)
    private var snackbar: Snackbar? = null

    lateinit var cardAdapter: CardAdapter

    /**
     * Cards are appended rather than replaced, so a reload after an error adds to the cards
     * already present. The error snackbar is dismissed once data arrives.
     */
    override fun onLoaded(entities: List<TraktEntity>) {
        cardAdapter.addAll(entities)
        cardAdapter.notifyDataSetChanged()
        snackbar?.dismiss()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.recommend_activity)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeButtonEnabled(true)
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener({ view ->
            onBackPressed()
        })
        title = "Recommended"

        findViewById<MyCardStack>(R.id.cardStack).setContentResource(R.layout.recommend_card)
        cardAdapter = CardAdapter(applicationContext, 0)

        findViewById<MyCardStack>(R.id.cardStack).setAdapter(cardAdapter)

        // Index into the adapter of the card now on top; every swipeEnd advances it, whatever the
        // area.
        var cardIndex = 0

        // The area shown on the action label during the current swipe; -1 means none yet, so the
        // first area always sets the label.
        var lastSwapArea = -1
        findViewById<MyCardStack>(R.id.cardStack).setListener(object : CardStack.CardEventListener {
            override fun discarded(index: Int, direction: Int) {
            }

            override fun swipeStart(area: Int, distance: Float): Boolean {
                return true
            }

            override fun swipeContinue(area: Int, dx: Float, dy: Float): Boolean {
                // The label changes only when the area changes; an area outside 1 to 3 keeps the
                // previous text.
                if (lastSwapArea != area) {
                    when (area) {
                        1 -> findViewById<TextView>(R.id.textAction).text = ("Skip")
                        2 -> findViewById<TextView>(R.id.textAction).text = ("Hide")
                        3 -> findViewById<TextView>(R.id.textAction).text = ("Rate")
                    }
                }
                lastSwapArea = area
                return true
            }


            override fun swipeEnd(area: Int, distance: Float): Boolean {
                findViewById<TextView>(R.id.textAction).text = ""
                lastSwapArea = -1
                // Area 3 rates the top card, and area 2 hides it as a show or a movie depending on
                // its class. Area 1 just moves on to the next card.
                if (area == 3) {
                    TraktSyncDialog.show(this@RecommendActivity, cardAdapter.getItem(cardIndex))
                } else if (area == 2) {
                    val item = cardAdapter.getItem(cardIndex)
                    val type = if (item is TraktShow) Type.SHOW else Type.MOVIE
                    presenter.hideRecommended(item.ids.trakt!!.toString(), type)
                }

                cardIndex++
                return true
            }

            override fun topCardTapped() {
                val item = cardAdapter.getItem(cardIndex)
                val title = item.title
                Intents.startMovieActivity(applicationContext, title,
                        Type.MOVIE, item.ids.imdb,
                        item.ids.tmdb!!.toString(),
                        item.ids.trakt!!.toString())
            }
        })

        findViewById<MyCardStack>(R.id.cardStack).post {
            // Example: a stack 1080 px wide gets 108 px on each side, plus 72 dp on top and 96 dp
            // at the bottom.
            val padding = findViewById<MyCardStack>(R.id.cardStack).width / 10
            findViewById<MyCardStack>(R.id.cardStack)
                    .setPadding(padding, AndroidUtils.dp(72).toInt(),
                    padding, AndroidUtils.dp(96).toInt())
            presenter.loadRecommendations(Type.MOVIE)
        }
    }

    override fun onError(message: String) {
        // Any earlier snackbar is replaced; the new one stays until data loads or the user taps
        // Reload.
        snackbar?.dismiss()
        snackbar = Snackbar.make(findViewById<MyCardStack>(R.id.cardStack),
                "Error: $message", Snackbar.LENGTH_INDEFINITE)
                .setAction("Reload") { presenter.loadRecommendations(Type.MOVIE) }
        snackbar?.show()
    }



    override fun onDestroy() {
        presenter.detach()
        super.onDestroy()
    }

}
