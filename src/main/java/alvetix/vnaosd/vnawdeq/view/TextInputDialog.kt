/*
 * Builds its layout in code, with an EditText above a confirm button in a vertical LinearLayout.
 * Tapping the button passes the current text to the block given to setOnConfirm, if one is set,
 * and then dismisses the dialog.
 */
package alvetix.vnaosd.vnawdeq.view

import android.app.Dialog
import android.content.Context
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout

/**
 * Dialog with one text field. Confirm hands the typed text to the callback and closes.
 */
class TextInputDialog(context: Context) : Dialog(context) {
    private val input = EditText(context)
    private var onConfirm: ((String) -> Unit)? = null

    init {
        val confirm = Button(context)
        confirm.text = "确定"
        confirm.setOnClickListener {
            onConfirm?.invoke(input.text.toString())
            dismiss()
        }
        val root = LinearLayout(context)
        root.orientation = LinearLayout.VERTICAL
        root.addView(input)
        root.addView(confirm)
        setContentView(root)
    }

    fun setText(text: String) {
        input.setText(text)
        // Puts the cursor after the last character. For example, "abcde" gives position 5.
        input.setSelection(text.length)
    }

    fun setOnConfirm(block: (String) -> Unit) {
        onConfirm = block
    }
}
