/*
 * Reads the parameter from the launching Intent, styles the top bar from it and shows a
 * four-column grid of images from MediaUtils.queryImages once read permission is granted.
 * Selection state lives in MediaPickerAdapter. This screen enforces the minimum on confirm, shows
 * a toast when the adapter reports the maximum, and returns the adapter's selected items under
 * MediaPickerContract.DATA.
 */
package com.doris.media.picker.ui

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.media.picker.MediaPickerListener
import app.media.picker.adapter.MediaPickerAdapter
import app.media.picker.util.MediaUtils
import com.doris.media.picker.model.MediaModel
import com.doris.media.picker.model.MediaPickerParameter
import com.doris.media.picker.result.contract.MediaPickerContract
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import lib.common.base.util.permission.PermissionHelper
import ppgjaj.youme.gongju.R

/** Picking screen: MediaStore pictures in a grid; confirm returns the selection in pick order, back cancels. */
class MediaPickerActivity : AppCompatActivity(), MediaPickerListener {
    private lateinit var parameter: MediaPickerParameter
    private lateinit var adapter: MediaPickerAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.media_picker_activity)
        // A missing or wrongly typed extra falls back to the defaults: images, with min and max
        // both 1.
        parameter = intent.getSerializableExtra(MediaPickerContract.PARAMETER) as? MediaPickerParameter ?: MediaPickerParameter()
        val topBar = findViewById<QMUITopBarLayout>(R.id.mediaPickerTopBar)
        if (parameter.pageColor != 0) topBar.setBackgroundColor(parameter.pageColor)
        // QMUI's light status-bar mode draws dark icons, which is what statusDark asks for.
        if (parameter.statusDark) QMUIStatusBarHelper.setStatusBarLightMode(this)
        topBar.setTitle("选择图片")
        // Back finishes without setResult, so the contract sees a cancel and gets an empty list.
        topBar.addLeftBackImageButton().setOnClickListener { finish() }
        topBar.addRightTextButton("确定", R.id.mediaPickerConfirm).setOnClickListener { confirm() }
        adapter = MediaPickerAdapter(parameter, this)
        val list = findViewById<RecyclerView>(R.id.mediaPickerList)
        list.layoutManager = GridLayoutManager(this, 4)
        list.adapter = adapter
        // The query and the empty view are set up only inside the granted callback. After a
        // refusal the grid stays blank with no empty view.
        PermissionHelper.requestPermission(this, getString(R.string.permission_read_media), {
            MediaUtils.queryImages(this) { result ->
                adapter.setEmptyView(R.layout.media_picker_empty)
                adapter.setList(result)
            }
        }, Manifest.permission.READ_EXTERNAL_STORAGE)
    }

    private fun confirm() {
        // Example: with min 2 and one item picked, the toast shows and the screen stays open.
        if (adapter.selectedCount < parameter.min) {
            Toast.makeText(this, "请至少选择${parameter.min}张", Toast.LENGTH_SHORT).show()
            return
        }
        // The list is sent in the adapter's own order under the key that
        // MediaPickerContract.parseResult reads.
        setResult(RESULT_OK, Intent().putExtra(MediaPickerContract.DATA, adapter.selectedItems))
        finish()
    }

    override fun onPreviewClick(view: View, item: MediaModel) {
    }

    override fun onMaxReached() {
        Toast.makeText(this, "最多只能选择${parameter.max}张", Toast.LENGTH_SHORT).show()
    }
}
