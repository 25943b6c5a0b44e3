/*
 * Feeds Faq items to a RecyclerView. ListAdapter diffs each submitted list with FaqDiffCallback,
 * and onCreateViewHolder inflates item_faq. On bind, FaqViewHolder fills in the question and
 * answer views.
 */
package com.blogspot.pelsavia.ui.faq

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.blogspot.pelsavia.R
import com.blogspot.pelsavia.model.dto.Faq
import com.blogspot.pelsavia.utils.inflate

private class FaqDiffCallback : DiffUtil.ItemCallback<Faq>() {
    /**
     * The question serves as identity, so two entries with the same question count as one item
     * whose content changed.
     */
    override fun areItemsTheSame(oldItem: Faq, newItem: Faq): Boolean {
        return oldItem.question == newItem.question
    }

    override fun areContentsTheSame(oldItem: Faq, newItem: Faq): Boolean {
        // Contents compare with equals, so any difference rebinds the row.
        return oldItem == newItem
    }
}

/**
 * Shows the FAQ entries, one row per question with its answer below.
 */
class FaqAdapter : ListAdapter<Faq, FaqAdapter.FaqViewHolder>(FaqDiffCallback()) {

    override fun onBindViewHolder(holder: FaqViewHolder, position: Int) {
        holder.bindFaq(getItem(position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FaqViewHolder {
        return FaqViewHolder(parent.inflate(R.layout.item_faq))
    }

    class FaqViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * The views are looked up once per holder and reused on every bind.
         */
        private val tvQuestion = itemView.findViewById<TextView>(R.id.tv_question)
        private val tvAnswer = itemView.findViewById<TextView>(R.id.tv_answer)

        fun bindFaq(item: Faq) {
            tvQuestion.text = item.question
            tvAnswer.text = item.answer
        }
    }
}
