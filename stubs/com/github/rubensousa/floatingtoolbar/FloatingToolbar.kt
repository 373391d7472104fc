// Stand-in for com.github.rubensousa.floatingtoolbar.FloatingToolbar (not served): a plain bar with one
// button per item of the menu named by app:floatingMenu, shown by a tap on the attached FAB.
package com.github.rubensousa.floatingtoolbar

import android.content.Context
import android.support.design.widget.FloatingActionButton
import android.util.AttributeSet
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.PopupMenu

class FloatingToolbar(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    interface ItemClickListener {
        fun onItemClick(item: MenuItem)
        fun onItemLongClick(item: MenuItem?)
    }

    private var listener: ItemClickListener? = null

    init {
        val a = context.obtainStyledAttributes(attrs, R.styleable.FloatingToolbar)
        val menu = PopupMenu(context, this).menu
        MenuInflater(context).inflate(a.getResourceId(R.styleable.FloatingToolbar_floatingMenu, 0), menu)
        a.recycle()
        for (i in 0 until menu.size()) {
            val item = menu.getItem(i)
            addView(Button(context).apply {
                text = item.title
                setOnClickListener { listener?.onItemClick(item) }
                setOnLongClickListener { listener?.onItemLongClick(item); true }
            }, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        }
        visibility = View.GONE
    }

    /**
     * In this stub the bar appears and the FAB hides at once, unlike the library, which animates
     * the FAB morphing into the toolbar.
     */
    fun attachFab(fab: FloatingActionButton) = fab.setOnClickListener {
        visibility = View.VISIBLE
        fab.visibility = View.GONE
    }

    fun setClickListener(listener: ItemClickListener) { this.listener = listener }
}
