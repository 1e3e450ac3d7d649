/*
 * Base RecyclerView adapter that holds a list of items and asks its owner for more when the user
 * scrolls near the end. Subclasses build and bind regular rows through createItemViewHolder and
 * bindItemViewHolder, while a null entry in items is shown as a progress row. Binding a regular
 * row registers a scroll listener on the attached RecyclerView. That listener compares the layout
 * manager's item count with the last count it saw and calls loadMoreListener once for each growth
 * of the list. onAttachedToRecyclerView must run before binding, since without the stored
 * RecyclerView no listener is added.
 */
package com.zenvono.beatit.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.zenvono.beatit.R
import com.zenvono.beatit.interfaces.Callback

abstract class InfiniteScrollAdapter<T> : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Raised on each load request and set back to savedPage when the list shrinks.
     */
    private var page = 0
    val items: MutableList<T> = arrayListOf()
    private var savedPage = 0
    private var itemType = 0
    private val loadingType = 1
    /**
     * Item count seen at the last check; a new request is armed only after the count grows past
     * it.
     */
    private var previousTotalItemCount = 0
    private var canLoadMore = true
    var loadMoreListener: Callback? = null
    private var visibleThreshold = 5
    private var layoutManager: RecyclerView.LayoutManager? = null
    private var recyclerView: RecyclerView? = null

    class ProgressViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        private val progressBar: ProgressBar = v.findViewById<View>(R.id.progress_bar) as ProgressBar
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        // The scroll checks below read the list and its layout manager.
        this.recyclerView = recyclerView
        layoutManager = recyclerView.layoutManager
    }

    /**
     * An item equal to one already present is skipped, so repeated inserts leave one row; addItems
     * below does no such check.
     */
    fun addItem(item: T) {
        if (!items.contains(item)) {
            items.add(item)
            notifyItemInserted(items.size - 1)
        }
    }

    /**
     * Returns null both past the end and for a null entry, which marks a progress row.
     */
    fun getItem(index: Int): T? {
        return if (items.size > index && items[index] != null) {
            items[index]
        } else null
    }

    fun removeItem(index: Int) {
        // -1 is ignored, so an index taken from indexOf for a missing item removes nothing.
        if (index != -1) {
            items.removeAt(index)
            notifyItemRemoved(index)
        }
    }

    fun refreshItem(position: Int) {
        notifyItemChanged(position)
    }

    fun addItems(newItems: List<T>) {
        val positionStart = items.size
        items.addAll(newItems)
        notifyItemRangeInserted(positionStart, newItems.size)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        // Type 1 (progress row) for a null entry, type 0 for every other entry.
        return if (items[position] == null) loadingType else itemType
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (getItemViewType(position) == itemType) {
            bindItemViewHolder(holder, position)

            if (loadMoreListener != null && recyclerView != null) {
                // Requests the next page once the last visible item comes within the threshold of the end
                recyclerView!!.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                        val totalItemCount: Int = layoutManager?.getItemCount() ?: 0

                        val lastVisibleItem = when (layoutManager) {
                            is GridLayoutManager -> (layoutManager as GridLayoutManager).findLastVisibleItemPosition()
                            is LinearLayoutManager -> (layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
                            is StaggeredGridLayoutManager -> {
                                val lastVisibleItemPositions: IntArray = (layoutManager as StaggeredGridLayoutManager).findLastVisibleItemPositions(null)
                                findLastVisiblePosition(lastVisibleItemPositions)
                            }


                            else -> 0
                        }

                        // The list shrank, for example after a clear, so paging restarts from
                        // savedPage; an empty list also re-arms loading.
                        if (totalItemCount < previousTotalItemCount) {
                            page = savedPage
                            previousTotalItemCount = totalItemCount

                            if (totalItemCount == 0) {
                                canLoadMore = true
                            }
                        }

                        // Example: starting from 0, loading 20 items sets previousTotalItemCount
                        // to 20 and arms the check below. With the last visible row at 16, 16 + 5
                        // > 20, so page becomes 1 and the listener runs. Later scrolls at 20 items
                        // do nothing until the count passes 20.
                        if (canLoadMore && totalItemCount > previousTotalItemCount) {
                            canLoadMore = false
                            previousTotalItemCount = totalItemCount
                        }

                        if (!canLoadMore) {
                            if ((lastVisibleItem + visibleThreshold) > totalItemCount) {
                                page += 1
                                loadMoreListener?.execute()
                                canLoadMore = true
                            }
                        }
                    }
                })
            }
        }
    }

    /**
     * Staggered grids report one last position per span, and the largest is used: [7, 9, 8] gives
     * 9, and an empty array gives 0.
     */
    fun findLastVisiblePosition(lastVisibleItemPositions: IntArray): Int {
        var maxPosition = 0
        for (i in lastVisibleItemPositions.indices) {
            if (i == 0) {
                maxPosition = lastVisibleItemPositions[i]
            } else if (lastVisibleItemPositions[i] > maxPosition) {
                maxPosition = lastVisibleItemPositions[i]
            }
        }
        return maxPosition
    }

    abstract fun createItemViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder

    abstract fun bindItemViewHolder(holder: RecyclerView.ViewHolder, position: Int)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Any view type other than the regular one gets the progress layout.
        return if (viewType == itemType) {
            createItemViewHolder(parent, viewType)
        } else {
            val v = LayoutInflater.from(parent.context).inflate(R.layout.item_progress, parent, false)
            InfiniteScrollAdapter.ProgressViewHolder(v)
        }
    }
}
