/*
 * Shows up to three circular member avatars on a board inflated from layout_love_team_board. Each
 * constructor inflates that layout into this view. The lazy lookups then find the inflated
 * children when setData first touches them. setData picks which slot containers are visible from
 * the list size, then loads avatars into only the visible slots, passing the default head drawable
 * to ImageLoader for each.
 */
package com.draretec.video.lib.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import com.draretec.video.lib.R
import com.draretec.voice.voice.lib.bean.LoveTeamTopBean
import com.draretec.voice.baselib.util.ImageLoader

class TeamMemberBoardLayout : RelativeLayout {

    private val mMoreBtn by lazy { findViewById<ImageView>(R.id.team_board_more) }


    /**
     * The lookup is lazy because a plain property initializer would run before the constructor
     * body calls inflateView, so findViewById would find no child yet.
     */
    private val mRightImg by lazy { findViewById<ImageView>(R.id.team_board_right_img) }
    private val mRightLayout by lazy { findViewById<RelativeLayout>(R.id.team_board_right_layout) }


    private val mMiddleImg by lazy { findViewById<ImageView>(R.id.team_board_middle_img) }
    private val mMiddleLayout by lazy { findViewById<RelativeLayout>(R.id.team_board_middle_layout) }


    private val mLeftImg by lazy { findViewById<ImageView>(R.id.team_board_left_img) }
    private val mLeftLayout by lazy { findViewById<RelativeLayout>(R.id.team_board_left_layout) }


    constructor(context: Context?) : super(context) {
        inflateView()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        inflateView()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        inflateView()
    }

    private fun inflateView() {
        // A non-null root with no attach flag attaches the inflated layout to this RelativeLayout,
        // so the slot ids are found under this view.
        LayoutInflater.from(context).inflate(R.layout.layout_love_team_board, this)
    }

    // Slots fill from the right: one member uses the right slot, two use middle and right, three use all.
    fun setData(data: List<LoveTeamTopBean>?) {

        // A null list is treated like an empty one and hides all three slots.
        if (data == null) {
            // Every branch sets all three visibilities, so reusing this view with a shorter list
            // hides slots shown by an earlier call.
            mLeftLayout.visibility = View.GONE
            mMiddleLayout.visibility = View.GONE
            mRightLayout.visibility = View.GONE
        } else {
            // Sizes of three or more fill all three slots with the first three members.
            when (data.size) {
                0 -> {
                    mLeftLayout.visibility = View.GONE
                    mMiddleLayout.visibility = View.GONE
                    mRightLayout.visibility = View.GONE
                }
                1 -> {
                    mLeftLayout.visibility = View.GONE
                    mMiddleLayout.visibility = View.GONE
                    mRightLayout.visibility = View.VISIBLE
                    // With one member, only the right slot shows, and the left and middle stay
                    // GONE.
                    ImageLoader.showCircleImg(data[0].avatar_imgurl, mRightImg, R.drawable.sy_drawable_default_head_photo)
                }
                2 -> {
                    mLeftLayout.visibility = View.GONE
                    mMiddleLayout.visibility = View.VISIBLE
                    mRightLayout.visibility = View.VISIBLE
                    // For a list of two, data[0] goes to the middle slot and data[1] to the right
                    // one.
                    ImageLoader.showCircleImg(data[0].avatar_imgurl, mMiddleImg, R.drawable.sy_drawable_default_head_photo)
                    ImageLoader.showCircleImg(data[1].avatar_imgurl, mRightImg, R.drawable.sy_drawable_default_head_photo)
                }
                else -> {
                    mLeftLayout.visibility = View.VISIBLE
                    mMiddleLayout.visibility = View.VISIBLE
                    mRightLayout.visibility = View.VISIBLE
                    // For a list of five, indexes 0 to 2 fill the left, middle and right slots,
                    // and indexes 3 and 4 are never shown.
                    ImageLoader.showCircleImg(data[0].avatar_imgurl, mLeftImg, R.drawable.sy_drawable_default_head_photo)
                    ImageLoader.showCircleImg(data[1].avatar_imgurl, mMiddleImg, R.drawable.sy_drawable_default_head_photo)
                    ImageLoader.showCircleImg(data[2].avatar_imgurl, mRightImg, R.drawable.sy_drawable_default_head_photo)
                }
            }
        }
    }


}
