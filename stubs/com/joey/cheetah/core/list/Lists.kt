// Stand-in for the maker's cheetah library (not served): RecyclerView items drawn by per-class binders.
package com.joey.cheetah.core.list

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

open class ItemHolder<T>(view: View) : RecyclerView.ViewHolder(view)

open class BaseViewHolder<T>(view: View) : ItemHolder<T>(view)

abstract class ItemBinder {
    abstract fun getLayoutRes(): Int
    abstract fun createViewHolder(view: View): ItemHolder<*>
    abstract fun bindHolder(holder: ItemHolder<*>, data: Any)
}

abstract class BaseListAdapter<T, VH : BaseViewHolder<T>> : ItemBinder() {
    abstract fun getLayoutId(): Int
    abstract override fun createViewHolder(view: View): VH
    abstract fun convert(holder: VH, item: T)

    override fun getLayoutRes() = getLayoutId()

    @Suppress("UNCHECKED_CAST")
    override fun bindHolder(holder: ItemHolder<*>, data: Any) = convert(holder as VH, data as T)
}

/** Shows [items], each drawn by the binder registered for its class. */
class ItemAdapter(private val items: List<Any>) : RecyclerView.Adapter<ItemHolder<*>>() {
    private val classes = mutableListOf<Class<*>>()
    private val binders = mutableListOf<ItemBinder>()
    var onClick: ((Int) -> Unit)? = null
    var onLongClick: ((Int) -> Boolean)? = null

    fun register(type: Class<*>, binder: ItemBinder) = apply { classes.add(type); binders.add(binder) }

    override fun getItemCount() = items.size

    override fun getItemViewType(position: Int) = classes.indexOfFirst { it.isInstance(items[position]) }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder<*> {
        val binder = binders[viewType]
        val holder = binder.createViewHolder(LayoutInflater.from(parent.context).inflate(binder.getLayoutRes(), parent, false))
        holder.itemView.setOnClickListener { onClick?.invoke(holder.adapterPosition) }
        holder.itemView.setOnLongClickListener { onLongClick?.invoke(holder.adapterPosition) ?: false }
        return holder
    }

    override fun onBindViewHolder(holder: ItemHolder<*>, position: Int) = binders[holder.itemViewType].bindHolder(holder, items[position])
}
