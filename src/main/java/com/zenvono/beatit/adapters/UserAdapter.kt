/*
 * Binds users from the infinite-scroll base into friend rows that show a name and an email. Each
 * new holder inflates item_user, and binding only fills the two text views.
 */
package com.zenvono.beatit.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.zenvono.beatit.R
import com.zenvono.beatit.ViewIds
import com.zenvono.beatit.models.User

/**
 * Friend rows showing each user's name and email.
 */
class UserAdapter(private val context: Context) : InfiniteScrollAdapter<User>() {

    class UserViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        val tvName: AppCompatTextView = v.findViewById(ViewIds.tvName)
        val tvEmail: AppCompatTextView = v.findViewById(ViewIds.tvEmail)
    }

    override fun createItemViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return UserViewHolder(LayoutInflater.from(context).inflate(R.layout.item_user, parent, false))
    }

    override fun bindItemViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // getItem may give null. Both views then get null text, clearing what a recycled row
        // showed.
        val user = getItem(position)
        val userHolder = holder as UserViewHolder
        userHolder.tvName.text = user?.name
        userHolder.tvEmail.text = user?.email
    }
}
