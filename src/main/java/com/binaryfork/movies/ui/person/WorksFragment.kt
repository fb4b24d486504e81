/*
 * Shows all film and show credits of one person in a poster grid that fits its columns to the
 * screen width. Setup runs inside a post to the recycler, so the grid can be sized from the
 * recycler's measured width. Only after that are the adapter built and the load started, using the
 * Trakt id from the host activity's intent. The presenter sends movie and show credits as two
 * separate callbacks, so onTraktLoaded runs once per batch and appends to the same adapter. Once
 * any batch has had items, the empty label must stay hidden.
 */
package com.binaryfork.movies.ui.person

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView

import com.binaryfork.movies.Args
import com.binaryfork.movies.R
import com.binaryfork.movies.model.trakt.entities.Credits
import com.binaryfork.movies.ui.adapter.AnyMovieListAdapter
import com.binaryfork.movies.util.Extensions.calculateAutoFit

class WorksFragment : Fragment(), WorksPresenter.WorksView {


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) : View? {
        return inflater.inflate(R.layout.layout_feed_fake_toolbar, container, false)
    }

    lateinit var adapter: AnyMovieListAdapter
    val presenter = WorksPresenter(this)

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val recycler = view!!.findViewById<RecyclerView>(R.id.recycler)
        view!!.findViewById<TextView>(R.id.empty).visibility = View.GONE
        view!!.findViewById<ProgressBar>(R.id.progress).visibility =
View.VISIBLE

        // This is posted so the recycler has already been laid out; the span count comes from its
        // width and the poster width dimension.
        recycler.post {
            val gridLayoutManager: GridLayoutManager
            val spans = recycler.calculateAutoFit(R.dimen.poster_width)

            gridLayoutManager = GridLayoutManager(activity!!, spans)
            recycler.layoutManager = gridLayoutManager
            adapter = AnyMovieListAdapter(activity!!)
            recycler.adapter = adapter

            // The load starts only after the adapter is assigned, because onTraktLoaded uses the
            // lateinit adapter.
            val personId = activity!!.intent.getStringExtra(Args.TRAKT_ID)
            presenter.loadTrakt(personId)
        }

    }

    override fun onTraktLoaded(credits: Credits) {
        // Cast comes first, then the crew in a fixed department order; any null group is skipped.
        val list = ArrayList<Any>()
        credits.cast?.let { list.addAll(it) }

        credits.crew?.let {
            it.directing?.let { list.addAll(it) }
            it.writing?.let { list.addAll(it) }
            it.production?.let { list.addAll(it) }
            it.sound?.let { list.addAll(it) }
            it.camera?.let { list.addAll(it) }
            it.costumeAndMakeUp?.let { list.addAll(it) }
            it.art?.let { list.addAll(it) }
        }

        adapter.addData(list)
        // The progress bar is hidden on the first batch, even if the other request is still
        // pending.
        view!!.findViewById<ProgressBar>(R.id.progress).visibility =
                View.GONE
        val empty = view!!.findViewById<TextView>(R.id.empty)

        // The selected state marks that some credits have already been shown
        if(list.size == 0 && !empty.isSelected)
            // Example: movie credits arrive empty, so the label shows; show credits then bring
            // three items, which sets selected and hides the label; a later empty batch leaves it
            // hidden.
            empty.visibility = View.VISIBLE
        else {
            empty.isSelected = true
            empty.visibility = View.GONE
        }

    }

    override fun onDestroy() {
        // The presenter is detached before the base class cleanup runs.
        presenter.detach()
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

}
