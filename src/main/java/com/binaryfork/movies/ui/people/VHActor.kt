/*
 * Binds one cast or crew member into a horizontal person row. It loads the headshot thumbnail
 * cropped to a circle, with a face icon as the fallback drawable. It shows the name, shortened by
 * ellipsizeNoDots with a limit of 15, in gray, with the member's subtitle uppercased on a second
 * line. Tapping the row opens the person screen using the person's trakt id.
 */
package com.binaryfork.movies.ui.people

import android.graphics.Color
import android.support.v7.widget.RecyclerView
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.binaryfork.movies.R
import com.binaryfork.movies.model.trakt.entities.BaseMember
import com.binaryfork.movies.util.Extensions.ellipsizeNoDots
import com.binaryfork.movies.util.ImageLoader
import com.binaryfork.movies.util.Intents
import com.binaryfork.movies.util.transform.CropCircleTransformation
import com.binaryfork.spanny.Spanny

class VHActor(inflater: LayoutInflater, viewGroup: ViewGroup) : RecyclerView.ViewHolder(inflater.inflate(R.layout.vh_person_horizontal, viewGroup, false)) {
    val image: ImageView = itemView.findViewById<View>(R.id.image) as ImageView
    val title: TextView = itemView.findViewById<View>(R.id.title) as TextView

    fun bind(member: BaseMember) {
        ImageLoader.load(
                image.context,
                member.person.images.headshot.thumb,
                image,
                CropCircleTransformation(),
                R.drawable.ic_face_24dp)

        member.person?.let {
            title.text = Spanny(it.name.ellipsizeNoDots(15), ForegroundColorSpan(Color.GRAY))
                    .append("\n").append(member.subtitle.toUpperCase())
        }
        // The listener is set again on every bind, so a recycled row opens the member it currently
        // shows rather than an earlier one.
        itemView.setOnClickListener {
            Intents.startPersonActivity(
                    itemView.context, member.person.ids.trakt.toString())
        }
    }
}
