/*
 * Result screen for a saved picture. It reads the path through checkPictureArg(), shows the path
 * as text and loads the image through the base loader. The done button sets RESULT_OK before
 * finishing, and an editor that registered the save launcher closes itself on that result. The
 * back button finishes without setting a result.
 */
package alvetix.vnaosd.vnawdeq.activity.image

import android.content.Context
import android.content.Intent
import android.widget.ImageView
import android.widget.TextView
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import ppgjaj.youme.gongju.R

/**
 * Shows a saved picture and where it was saved; "完成" returns RESULT_OK and closes.
 */
class PsSaveActivity : PsBaseActivity() {

    companion object {
        fun start(context: Context?, picture: String) {
            context?.startActivity(newIntent(context, picture))
        }

        fun newIntent(context: Context?, picture: String): Intent {
            return Intent(context, PsSaveActivity::class.java).putExtra("Picture", picture)
        }
    }

    override fun getLayoutId() = R.layout.activity_ps_save

    override fun init() {
        if (checkPictureArg()) return
        findViewById<QMUITopBarLayout>(R.id.topBar).setTitle("保存")
        findViewById<QMUITopBarLayout>(R.id.topBar).addLeftBackImageButton().setOnClickListener { finish() }
        // picture is the base class's path, read from the "Picture" extra by checkPictureArg().
        findViewById<TextView>(R.id.savePathText).text = "已保存到：$picture"
        findViewById<TextView>(R.id.doneButton).setOnClickListener {
            setResult(RESULT_OK)
            finish()
        }
        loadBitmap({ findViewById<ImageView>(R.id.savedImage).setImageBitmap(it) }, {
            showErrorTip(findViewById(R.id.topBar), "图片错误")
        })
    }
}
