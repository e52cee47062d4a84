/*
 * Inflates the team board into this RelativeLayout and fills its left, middle and right avatar
 * slots from a list of beans. setData picks slot visibility from the list size and fills from the
 * right, so a lone member lands in the right slot. setCallback stores a lambda that the click
 * listener set up in initView reads at tap time, so it can be set at any point after construction.
 */
package com.draretec.voice.voice.lib.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.RelativeLayout
import com.draretec.voice.baselib.util.ImageLoader
import com.draretec.voice.voice.lib.R
import com.draretec.voice.voice.lib.bean.LoveTeamTopBean

/**
 * Shows up to three team member avatars; a tap anywhere on the board invokes the callback.
 */
class TeamMemberBoardLayout : RelativeLayout {


    /**
     * Lookups run on first access, which comes after initView has inflated the children because
     * every constructor calls it.
     */
    private val mMoreBtn by lazy{
        findViewById<ImageView>(R.id.team_board_more)
    }
    private val mRightImg by lazy{
        findViewById<ImageView>(R.id.team_board_right_img)
    }
    private val mRightLayout by lazy{
        findViewById<RelativeLayout>(R.id.team_board_right_layout)
    }

    private val mMiddleImg by lazy{
        findViewById<ImageView>(R.id.team_board_middle_img)
    }
    private val mMiddleLayout by lazy{
        findViewById<RelativeLayout>(R.id.team_board_middle_layout)
    }

    private val mLeftImg by lazy{
        findViewById<ImageView>(R.id.team_board_left_img)
    }
    private val mLeftLayout by lazy{
        findViewById<RelativeLayout>(R.id.team_board_left_layout)
    }


    /**
     * Null until setCallback is called, so taps before that do nothing.
     */
    private var clickListener: (() -> Unit)? = null
    constructor(context: Context?) : super(context){
        initView()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs){
        initView()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr){
        initView()
    }

    private fun initView(){
        // With this as the root, inflate returns this view, so the listener sits on the whole
        // board.
        LayoutInflater.from(context).inflate(R.layout.layout_love_team_board, this).setOnClickListener {
            clickListener?.invoke()
        }
    }

    fun setData(data: List<LoveTeamTopBean>?){
        // Null hides every slot and the more button, the same result as an empty list.
        if (data == null){
            mLeftLayout.visibility = GONE
            mMiddleLayout.visibility = GONE
            mRightLayout.visibility = GONE
            mMoreBtn.visibility = GONE
            return
        }
        // Shown for any non-null list; the empty case below hides it again.
        mMoreBtn.visibility = VISIBLE
        when(data.size){
            0->{
                mLeftLayout.visibility = GONE
                mMiddleLayout.visibility = GONE
                mRightLayout.visibility = GONE
                mMoreBtn.visibility = GONE
            }
            1->{
                // INVISIBLE keeps the unused slots' space so the right slot stays in place.
                mLeftLayout.visibility = INVISIBLE
                mMiddleLayout.visibility = INVISIBLE
                mRightLayout.visibility = VISIBLE
                ImageLoader.showCircleImg(data[0].avatar_imgurl, mRightImg, R.drawable.sy_drawable_default_head_photo)
            }
            2->{
                // Two members: data[0] goes to the middle slot and data[1] to the right.
                mLeftLayout.visibility = INVISIBLE
                mMiddleLayout.visibility = VISIBLE
                mRightLayout.visibility = VISIBLE
                ImageLoader.showCircleImg(data[0].avatar_imgurl, mMiddleImg, R.drawable.sy_drawable_default_head_photo)
                ImageLoader.showCircleImg(data[1].avatar_imgurl, mRightImg, R.drawable.sy_drawable_default_head_photo)

            }
            else->{
                // Three or more: only the first three entries are shown; the rest are ignored.
                mLeftLayout.visibility = VISIBLE
                mMiddleLayout.visibility = VISIBLE
                mRightLayout.visibility = VISIBLE

                ImageLoader.showCircleImg(data[0].avatar_imgurl, mLeftImg, R.drawable.sy_drawable_default_head_photo)
                ImageLoader.showCircleImg(data[1].avatar_imgurl, mMiddleImg, R.drawable.sy_drawable_default_head_photo)
                ImageLoader.showCircleImg(data[2].avatar_imgurl, mRightImg, R.drawable.sy_drawable_default_head_photo)
            }
        }
    }

    fun setCallback(clickListener: () -> Unit){
        // Replaces any earlier callback.
        this.clickListener = clickListener
    }
}
