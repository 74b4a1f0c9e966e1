/*
 * Lets the user lay a chosen light effect over a picture, adjust its opacity, and export the
 * merged result. init() loads the picture, sizes it and the effect overlay to the same fitted box
 * through displayBitmap(), and wires the effect list and seek bar to the overlay's image and
 * alpha. Exporting reads both views' pixels on a worker thread and saves the merge. Back on the UI
 * thread it either returns the saved path as the result or opens PsSaveActivity, depending on the
 * "Flag" extra.
 */
package alvetix.vnaosd.vnawdeq.activity.image

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.zero.magicshow.widget.SpecialEffectsView
import alvetix.vnaosd.vnawdeq.App
import alvetix.vnaosd.vnawdeq.ViewIds
import alvetix.vnaosd.vnawdeq.adapter.edit.LightAdapter
import alvetix.vnaosd.vnawdeq.util.image.ImageSaver
import kotlin.concurrent.thread

class PsLightActivity : PsBaseActivity(){

    companion object{
        /**
         * Adds the "Flag" extra, so export opens PsSaveActivity instead of returning a result. An
         * intent from newIntent() alone leaves flag at -1.
         */
        fun start(context: Context?, picture: String, flag: Int) {
            context?.startActivity(newIntent(context, picture).putExtra("Flag", flag))
        }

        fun newIntent(context: Context?, picture: String): Intent {
            val intent = Intent(context, PsLightActivity::class.java)
            intent.putExtra("Picture", picture)
            return intent
        }
    }

    override fun getLayoutId(): Int {
        return ppgjaj.youme.gongju.R.layout.activity_ps_light
    }

    private lateinit var mLightAdapter: LightAdapter
    /**
     * -1 means no "Flag" extra was given. Export then hands the picture back through setResult;
     * any other value sends it to PsSaveActivity.
     */
    private var flag = -1


    override fun onViewReady() {
        super.onViewReady()

        // Posted to the top bar's message queue, so the export runs on a later turn of the main
        // loop rather than inside onViewReady().
        findViewById<QMUITopBarLayout>(ViewIds.topBar).post {
            exportEditedPicture()
        }
    }


    override fun init() {

        // When checkPictureArg() reports true, setup stops here and none of the buttons, list or
        // seek bar listeners below are attached.
        if(checkPictureArg()) return
        flag = intent.getIntExtra("Flag",-1)

        //顶部栏目
        findViewById<QMUITopBarLayout>(ViewIds.topBar).setTitle("光效")


        //返回关闭按钮
        findViewById<QMUITopBarLayout>(ViewIds.topBar).addLeftImageButton(ppgjaj.youme.gongju.R.mipmap.ic_ps_cancel, ppgjaj.youme.gongju.R.id.top_bar_left_image).setOnClickListener {
            finish()
        }


        findViewById<QMUITopBarLayout>(ViewIds.topBar).addRightImageButton(ppgjaj.youme.gongju.R.mipmap.ic_ps_sure, ppgjaj.youme.gongju.R.id.top_bar_right_image).setOnClickListener {

            // With no effect chosen, or no picture shown yet, there is nothing to apply, so
            // confirming just closes.
            if(mLightAdapter.selectedPosition == -1 || findViewById<ImageView>(ViewIds.pictureView).drawable == null){ //没选中
                finish()
            }else{
                showAd()
            }

        }

        loadBitmap({
            displayBitmap(it)
        },{
            showTip(findViewById<QMUITopBarLayout>(ViewIds.topBar),"图片错误")
        })


		
        mLightAdapter = LightAdapter()
        // Tapping the row that is already selected does nothing. Otherwise that row becomes
        // selected and the overlay shows its big icon, stretched over the picture.
        mLightAdapter.setOnItemClickListener { _, _, position ->

            if(mLightAdapter.selectedPosition == position) return@setOnItemClickListener

            mLightAdapter.setSelectedPosition(position)

            findViewById<SpecialEffectsView>(ViewIds.effectsView).setImageResource(mLightAdapter.getItem(position).getBigIcon())
            findViewById<SpecialEffectsView>(ViewIds.effectsView).stretchToView()
        }

		findViewById<RecyclerView>(ViewIds.lightList).layoutManager = LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false)
        // Turning off change animations makes a rebound row redraw directly instead of
        // cross-fading.
        val itemAnimator = findViewById<RecyclerView>(ViewIds.lightList).itemAnimator
        (itemAnimator as SimpleItemAnimator).setSupportsChangeAnimations(false)
		findViewById<RecyclerView>(ViewIds.lightList).adapter = mLightAdapter

        // A starting opacity of 215 is what the stop-tracking formula below gives for progress 20.
        findViewById<SpecialEffectsView>(ViewIds.effectsView).setImageAlpha(215)

        findViewById<SeekBar>(ViewIds.seekBar).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener{
            @SuppressLint("SetTextI18n")
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                findViewById<TextView>(ViewIds.progressText).text = findViewById<SeekBar>(ViewIds.seekBar).progress.toString() + "%"
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                // Opacity drops by 2 for each progress unit: progress 0 gives 255 and 50 gives
                // 155. It is applied only when the drag ends, while the label above follows every
                // change.
                findViewById<SpecialEffectsView>(ViewIds.effectsView).setImageAlpha(255-findViewById<SeekBar>(ViewIds.seekBar).progress*2)
            }
        })

    }



   private fun exportEditedPicture(){

        showLoading()

        // merge the effect layer onto the picture and save it off the main thread
        thread {
            // Needs the picture view to hold a BitmapDrawable, which displayBitmap() provides
            // through setImageBitmap().
            val drawable = findViewById<ImageView>(ViewIds.pictureView).drawable as BitmapDrawable
            val bitmap = ImageSaver.mergeBitmaps(drawable.bitmap,ImageSaver.getViewBitmap(findViewById<SpecialEffectsView>(ViewIds.effectsView)))
            val picture = ImageSaver.saveBitmap(mContext, bitmap, App.getInstance().getSavePath())

            // Views and the activity result must be touched on the UI thread, hence the hop back
            // before hiding the loader and finishing.
            runOnUiThread {
                hideLoading()

                // no flag: hand the picture back to the caller
                if(flag == -1){
                    setResult(Activity.RESULT_OK,createResultIntent(picture))
                }
                else
                {

                    PsSaveActivity.start(mActivity,picture)
                }

                finish()
            }
        }

    }


    //加载后显示图片，scale
    private fun displayBitmap(resource: Bitmap){
        // Runs on the container's message queue and reads its current width and height for the
        // fit.
        findViewById<FrameLayout>(ViewIds.pictureContainer).post {
            val imageView = findViewById<ImageView>(ViewIds.pictureView)
            val layoutParams = imageView.layoutParams


            // Fit-inside scaling: whichever side is relatively longer fills the container. A
            // 2000x1000 image (ratio 2.0) in a 1080x1500 container (0.72) becomes 1080x540; a
            // 1000x2000 image (0.5) becomes 750x1500.
            val imageRatio = resource.width.toFloat()/resource.height
            val containerRatio = findViewById<FrameLayout>(ViewIds.pictureContainer).width.toFloat()/findViewById<FrameLayout>(ViewIds.pictureContainer).height
            if(imageRatio > containerRatio){
                //宽度撑满
                layoutParams.width = findViewById<FrameLayout>(ViewIds.pictureContainer).width
                layoutParams.height = (findViewById<FrameLayout>(ViewIds.pictureContainer).width/imageRatio).toInt()
            }
            else
            {
                //高度撑满
                layoutParams.width = (imageRatio*findViewById<FrameLayout>(ViewIds.pictureContainer).height).toInt()
                layoutParams.height = findViewById<FrameLayout>(ViewIds.pictureContainer).height
            }

            imageView.layoutParams = layoutParams

            imageView.setImageBitmap(resource)

            val effectsView = findViewById<SpecialEffectsView>(ViewIds.effectsView)
            val layoutParams1 = effectsView.layoutParams

            // The overlay copies the picture's fitted size, so the effect covers exactly the
            // picture area and both layers line up when exported.
            layoutParams1.width = layoutParams.width
            layoutParams1.height = layoutParams.height

            effectsView.layoutParams = layoutParams1

        }
    }

}
