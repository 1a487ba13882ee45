/*
 * Backs a RecyclerView of feedback photos from a list of Uris, showing each one with a delete
 * button and turning null entries into an add-photo tile. Taps do not edit the list here: they go
 * to a FeedbackPhotoListener, and removals also notify RecyclerView.
 */
package ui.feedback

import android.content.Context
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import videodownloader.downloader.videoplayer.R

class FeedbackPhotoAdapter(private val ctx:Context, private val photos: ArrayList<Uri>, private val feedbackPhotoListener: FeedbackPhotoListener) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val inflater = LayoutInflater.from(ctx)
    /**
     * View type for the add tile; photo rows keep RecyclerView's default type 0, so the two never
     * clash.
     */
    private val TYPE_ADD = 1

    override fun getItemCount(): Int {
        return photos.size
    }

    /**
     * A null entry, wherever it sits in photos, becomes the add tile; any other Uri gets the
     * default type.
     */
    override fun getItemViewType(position: Int): Int {
        return when (photos[position]) {
            null -> TYPE_ADD
            else -> super.getItemViewType(position)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is PhotoViewHolder) {
            holder.imageView.setImageURI(photos[position])
            // The click handler reads the row's position when tapped: removals shift later rows.
            holder.deleteButton.setOnClickListener {
                val pos = holder.adapterPosition
                // NO_POSITION means the row is being removed or is not yet laid out, so the tap is
                // ignored.
                if (pos != RecyclerView.NO_POSITION) {
                    onRemoveClicked(pos, it)
                }
            }
        } else if (holder is AddPhotoViewHolder) {
            holder.addButton.setOnClickListener {
                onAddClicked(it)
            }
        }
    }

    private fun onRemoveClicked(position: Int, view: View) {
        // The adapter does not remove the entry from photos itself; it announces the removal and
        // passes the index on to the listener.
        notifyItemRemoved(position)
        feedbackPhotoListener.onRemovePhoto(position)
    }

    private fun onAddClicked(view: View) {
        feedbackPhotoListener.onAddPhoto()
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == TYPE_ADD) {
            // The viewType comes from getItemViewType, so TYPE_ADD picks the add layout and any
            // other value picks the photo layout.
            val view = inflater.inflate(R.layout.item_feedback_photo_add, null)
            AddPhotoViewHolder(view)
        } else {
            val view = inflater.inflate(R.layout.item_feedback_photo, null)
            PhotoViewHolder(view)
        }
    }

    class PhotoViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * The !! throws while the holder is built if the inflated layout lacks these ids.
         */
        val imageView: AppCompatImageView = view.findViewById<AppCompatImageView>(R.id.iv_feedback_img)!!
        val deleteButton: AppCompatImageView = view.findViewById<AppCompatImageView>(R.id.iv_delete_img)!!
    }

    class AddPhotoViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val addButton: AppCompatImageView = view.findViewById<AppCompatImageView>(R.id.iv_feedback_photo_add)!!
    }

    interface FeedbackPhotoListener {
        fun onAddPhoto()
        fun onRemovePhoto(position: Int)
    }

}
